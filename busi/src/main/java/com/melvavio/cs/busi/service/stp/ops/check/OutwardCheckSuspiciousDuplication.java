/*
 * Outward suspicious duplication check: fails when another CP2_TXN has the same payer and payee
 * account, payee bank, amount, value date and payee name.
 */
package com.melvavio.cs.busi.service.stp.ops.check;

import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.dal.mapper.ext.StpCheckExtMapper;
import com.melvavio.cs.busi.service.stp.ops.STPCheckGen;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OutwardCheckSuspiciousDuplication extends STPCheckGen {

    public OutwardCheckSuspiciousDuplication() {
        super("21");
    }

    @Resource
    private StpCheckExtMapper stpCheckExtMapper;

    @Override
    protected String hit(CheckRequest request) {
        return stpCheckExtMapper.countDuplicate(request) > 0 ? "疑似重复交易" : null;
    }
}
