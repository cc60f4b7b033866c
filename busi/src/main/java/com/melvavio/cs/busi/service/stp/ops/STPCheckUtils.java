/*
 * Shared steps of the STP check: the force-send test, the result slot of a check type, running a
 * check, and folding results into the entry.
 */
package com.melvavio.cs.busi.service.stp.ops;

import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.api.model.CheckResult;

import java.util.Map;

public class STPCheckUtils {

    /** enableCheck "0" means no checks: the entry is sent as it is. */
    public static boolean isFocusSend(String enableCheck) {
        return "0".equals(enableCheck);
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    /** The entry's result for the type; a new one starts unchecked with the pass code. */
    public static CheckResult getCheckResultByType(String type, CheckModel entry) {
        Map<String, CheckResult> results = entry.getCheckResultMap();
        return results.computeIfAbsent(type, t -> new CheckResult().setType(t)
                .setStatus(CheckResult.RESULT_STATUS.UNCHECK).setDesc(Cnaps2Dict.NSTP_TYPE.SUCCESS.value));
    }

    public static void doCheck(STPCheck check, CheckRequest request, CheckResult result) {
        check.check(request, result);
    }

    /** A failed result marks the entry failed; the heaviest failure names its code and remark. */
    public static void procResult(CheckModel entry, CheckResult result) {
        if (!Cnaps2Dict.NSTP_TYPE.SUCCESS.value.equals(result.getDesc()) && result.getWeight() > entry.getWeight()) {
            entry.setWeight(result.getWeight()).setStatus(CheckModel.CHECK_STATUS.FAIL)
                    .setCheckCode(result.getDesc()).setCheckDesc(result.getRemark()).setCheckRemark(result.getRemark())
                    .setTxnStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);
        }
    }

    public static boolean isSuccessCheckModel(CheckModel entry) {
        return CheckModel.CHECK_STATUS.SUCCESS == entry.getStatus();
    }
}
