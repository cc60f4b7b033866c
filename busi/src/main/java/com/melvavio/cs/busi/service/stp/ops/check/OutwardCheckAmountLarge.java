/*
 * Outward large amount check: fails when the amount is over the limit in CTL_VALUE (in cents).
 */
package com.melvavio.cs.busi.service.stp.ops.check;

import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.service.stp.ops.STPCheckGen;

import org.springframework.stereotype.Service;

@Service
public class OutwardCheckAmountLarge extends STPCheckGen {

    public OutwardCheckAmountLarge() {
        super("23");
    }

    @Override
    protected String hit(CheckRequest request) {
        return request.getAmount() > Long.parseLong(setting()) ? "大额交易:" + request.getAmount() : null;
    }
}
