/*
 * A blacklist check, run in step 2: the payee account is screened by the screening host.
 */
package com.melvavio.cs.busi.service.stp.ops;

import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.comm.api.IScreeningHost;

import javax.annotation.Resource;

public abstract class STPCheckExt extends STPCheck {

    @Resource
    private IScreeningHost screeningHost;

    protected STPCheckExt(String failCode) {
        super(failCode);
    }

    @Override
    protected String hit(CheckRequest request) {
        return screeningHost.hit(request.getBeneAccount()) ? "收款账号命中黑名单" : null;
    }
}
