/*
 * Inward blacklist check: the payee account is screened by the screening host.
 */
package com.melvavio.cs.busi.service.stp.ops.check;

import com.melvavio.cs.busi.service.stp.ops.STPCheckExt;
import org.springframework.stereotype.Service;

@Service
public class InwardCheckBlacklist extends STPCheckExt {

    public InwardCheckBlacklist() {
        super("14");
    }
}
