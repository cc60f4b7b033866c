/*
 * Base of every STP check bean. The bean name is the check type and also the CPG_STP_CTL name that
 * switches the check on and holds its setting. A check fills its CheckResult: passed, or failed
 * with its own NSTP code and the reason hit returns.
 */
package com.melvavio.cs.busi.service.stp.ops;

import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.api.model.CheckResult;

import javax.annotation.Resource;

import org.springframework.beans.factory.BeanNameAware;

public abstract class STPCheck implements BeanNameAware {

    @Resource
    private CpgStpCtlCore cpgStpCtlCore;

    private final String failCode;
    private String checkType;

    protected STPCheck(String failCode) {
        this.failCode = failCode;
    }

    @Override
    public void setBeanName(String name) {
        this.checkType = name;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getCheckCfg() {
        return checkType;
    }

    /** The reason the request fails this check, or null when it passes. */
    protected abstract String hit(CheckRequest request);

    public void check(CheckRequest request, CheckResult result) {
        judge(hit(request), result);
    }

    protected void judge(String reason, CheckResult result) {
        if (reason == null) {
            result.setStatus(CheckResult.RESULT_STATUS.SUCCESS).setDesc(Cnaps2Dict.NSTP_TYPE.SUCCESS.value).setRemark("STP检查通过");
        } else {
            result.setStatus(CheckResult.RESULT_STATUS.FAIL).setDesc(failCode).setRemark(reason);
        }
    }

    /** CTL_VALUE of this check's CPG_STP_CTL row (the check runs only while the row is enabled). */
    protected String setting() {
        return cpgStpCtlCore.initialCpgStpCtl().get(getCheckCfg()).getCtlValue();
    }
}
