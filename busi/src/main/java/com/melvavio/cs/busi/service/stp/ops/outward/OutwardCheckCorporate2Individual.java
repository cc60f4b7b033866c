/*
 * Outward corporate-to-individual check. In step 1 a payment from a corporate payer (custFlag1
 * "1") is marked C2I_ENABLE. In step 3 doubleCheck adds this amount to the payee's live
 * corporate-to-individual amounts for the value date (CS_BALANCE_DETAIL) and fails the entry when
 * the sum is over the limit in CTL_VALUE.
 */
package com.melvavio.cs.busi.service.stp.ops.outward;

import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.api.model.CheckResult;
import com.melvavio.cs.busi.dal.mapper.ext.StpCheckExtMapper;
import com.melvavio.cs.busi.service.stp.ops.STPCheckGen;
import com.melvavio.cs.busi.service.stp.ops.STPCheckUtils;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OutwardCheckCorporate2Individual extends STPCheckGen {

    private static final String CORPORATE = "1";

    @Resource
    private StpCheckExtMapper stpCheckExtMapper;

    public OutwardCheckCorporate2Individual() {
        super("24");
    }

    @Override
    protected String hit(CheckRequest request) {
        return null;
    }

    @Override
    public void check(CheckRequest request, CheckResult result) {
        super.check(request, result);
        if (CORPORATE.equals(request.getCustFlag())) {
            result.setCIStatus(CheckResult.CI_STATUS.C2I_ENABLE);
        }
    }

    /** True when the entry may go on; a corporate payment over the payee's daily limit fails it. */
    public boolean doubleCheck(CheckModel entry) {
        CheckResult result = entry.getCheckResultMap().get(getCheckType());
        if (result == null || result.getCIStatus() != CheckResult.CI_STATUS.C2I_ENABLE) {
            return true;
        }
        CheckRequest request = entry.getCheckRequestMap().get(getCheckType());
        long sum = stpCheckExtMapper.sumLiveC2iAmount(request) + request.getAmount();
        judge(sum > Long.parseLong(setting()) ? "对私累计金额超限:" + sum : null, result);
        STPCheckUtils.procResult(entry, result);
        return STPCheckUtils.isSuccessCheckModel(entry);
    }
}
