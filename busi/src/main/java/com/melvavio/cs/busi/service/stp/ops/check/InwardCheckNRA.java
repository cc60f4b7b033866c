/*
 * Inward NRA check: fails when the payee account is a non-resident account (NRA prefix).
 */
package com.melvavio.cs.busi.service.stp.ops.check;

import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.service.stp.ops.STPCheckGen;

import org.springframework.stereotype.Service;

@Service
public class InwardCheckNRA extends STPCheckGen {

    public InwardCheckNRA() {
        super("12");
    }

    @Override
    protected String hit(CheckRequest request) {
        String account = request.getBeneAccount();
        return account != null && account.toUpperCase().startsWith("NRA") ? "收款账号为NRA账户" : null;
    }
}
