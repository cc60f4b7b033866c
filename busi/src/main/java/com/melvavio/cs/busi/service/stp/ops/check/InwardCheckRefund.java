/*
 * Inward refund check: fails when the business type is the return code A105.
 */
package com.melvavio.cs.busi.service.stp.ops.check;

import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.service.stp.ops.STPCheckGen;

import org.springframework.stereotype.Service;

@Service
public class InwardCheckRefund extends STPCheckGen {

    public InwardCheckRefund() {
        super("13");
    }

    @Override
    protected String hit(CheckRequest request) {
        return "A105".equals(request.getBizTypeCode()) ? "来账为退汇业务" : null;
    }
}
