/*
 * Runs STP checks on a CheckModel in stages. genCheck runs each requested general check,
 * blacklistCheck runs the single blacklist check for the entry's direction, and procResult folds
 * one CheckResult into the entry. Check beans come from Spring-injected maps keyed by bean name.
 * The first two stages reload the control records that switch checks on. A missing or disabled
 * check is not run, but its result is still marked so later steps see an outcome for it.
 */
package com.melvavio.cs.busi.service.stp.ops;

import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cpg.core.exception.BaseException;
import com.melvavio.cpg.model.CpgStpCtl;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.api.model.CheckResult;
import com.melvavio.cs.busi.service.stp.StpCheckCallBack;
import com.melvavio.cs.busi.service.stp.ops.stpService.STPMsgProcHelp;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class STPCheckProc {

    private static final Logger log = LoggerFactory.getLogger(STPCheckProc.class);

    @Autowired
    Map<String, STPCheckGen> checkGenMap;
    @Autowired
    Map<String, STPCheckExt> checkExtMap;
    @Autowired
    CpgStpCtlCore cpgStpCtlCore;
    @Autowired
    STPMsgProcHelp stpMsgProcHelp;
    @Autowired
    StpCheckCallBack stpCheckCallBack;

    public CheckModel genCheck(CheckModel entry) {

        log.info("===>>>STP check step 1, general check begin <<<===" );

        // Control records are keyed by a check's config name, and isEnableCheck treats a check
        // whose key is absent here as disabled.
        Map<String,CpgStpCtl> cpgStpCtlMap = cpgStpCtlCore.initialCpgStpCtl();

        Map<String,CheckRequest>  requestMap = entry.getCheckRequestMap();
        Set<String> checkTypes = requestMap.keySet();
        // The exception handler sits inside the loop, so a failing check marks only its own result
        // and the remaining types still run.
        for (String checkType :checkTypes) {
            CheckResult result = STPCheckUtils.getCheckResultByType(checkType,entry);
            CheckRequest request = requestMap.get(checkType);
            request.setCoreId(entry.getCoreId());
            try {
                STPCheck check = this.getGenCheck(result);
                if (null != check && this.isEnableCheck(check,result,cpgStpCtlMap)) {
                    STPCheckUtils.doCheck(check,request,result);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                // An exception marks this type's result as FAIL with the EXCEPTION code and leaves
                // the other results as they were.
                result.setType(checkType).setStatus(CheckResult.RESULT_STATUS.FAIL).setDesc(Cnaps2Dict.NSTP_TYPE.EXCEPTION.value).setRemark("其他异常");
            }
        }
        return entry;
    }

    public CheckModel blacklistCheck(CheckModel entry) {

        log.info("===>>>STP check step 2, blacklist check begin <<<===" );

        Map<String,CpgStpCtl> cpgStpCtlMap = cpgStpCtlCore.initialCpgStpCtl();

        String checkType;
        // Only the two known directions have a blacklist check; any other direction throws
        // BaseException before any check runs.
        if (CheckModel.CHECK_DIRECTION.OUTWARD.value.equals(entry.getDirection())) {
            checkType = "outwardCheckBlacklist" ;
        } else if (CheckModel.CHECK_DIRECTION.INWARD.value.equals(entry.getDirection())) {
            checkType = "inwardCheckBlacklist" ;
        } else {
            throw new BaseException("param illegal .");
        }

        // The key must equal the blacklist check's Spring bean name, because checkExtMap is keyed
        // by bean name.
        STPCheck check = checkExtMap.get(checkType);
        CheckResult result = STPCheckUtils.getCheckResultByType(checkType,entry);
        if (null != check && this.isEnableCheck(check,result,cpgStpCtlMap)) {
            CheckRequest request = entry.getCheckRequestMap().get(checkType);
            try {
                STPCheckUtils.doCheck(check,request,result);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                result.setType(checkType).setStatus(CheckResult.RESULT_STATUS.FAIL).setDesc(Cnaps2Dict.NSTP_TYPE.EXCEPTION.value).setRemark("其他异常");
            }
        } else {
            log.info("===>>> skip blacklist check, do STP check step 3 <<<===");
        }
        // Whether or not the blacklist check ran, the entry goes on to step three here.
        stpCheckCallBack.execute(entry);
        return entry;

    }

    /**
     * Looks the check up by the result's type rather than the request key. An unknown type is
     * marked SUCCESS with a remark and null is returned, so genCheck skips it.
     */
    public STPCheck getGenCheck(CheckResult result) {

        String type = result.getType();
        STPCheck check = checkGenMap.get(type);
        if (null == check) {
            String desc = "===>>> check item [" + type + "] is not exist <<<===";
            log.info(desc);
            result.setStatus(CheckResult.RESULT_STATUS.SUCCESS).setDesc(Cnaps2Dict.NSTP_TYPE.SUCCESS.value).setRemark(desc);
        }
        return check;
    }

    /**
     * Returns true when the result is null or a control record exists for the check's config key.
     * Otherwise the result is marked UNCHECK with a SUCCESS code and false is returned, so the
     * check is skipped but reads as passed by code.
     */
    public <T extends STPCheck> boolean isEnableCheck(T check, CheckResult result, Map<String,CpgStpCtl> enableStpCase) {

        boolean flag = true;
        if (null == result) {return flag;}
        CpgStpCtl cpgStpCtl = enableStpCase.get(check.getCheckCfg());
        if (null == cpgStpCtl) {
            String type = check.getCheckType();
            String desc = "===>>> check item[" + type +"] is unable <<<===";
            log.info(desc);
            result.setStatus(CheckResult.RESULT_STATUS.UNCHECK).setDesc(Cnaps2Dict.NSTP_TYPE.SUCCESS.value).setRemark(desc);
            flag = false;
        }
        return flag;

    }

    /**
     * Returns true only when the result's code equals the SUCCESS value, and the code is copied to
     * the entry's checkCode in both cases.
     */
    boolean procResult(CheckModel entry, CheckResult result) {

        log.info("===>>> process check result：type[{}]，desc[{}]，remark[{}] <<<===",result.getType(),result.getDesc(),result.getRemark());

        boolean flag = true;
        if (!Cnaps2Dict.NSTP_TYPE.SUCCESS.value.equals(result.getDesc())) {
            if (result.getWeight() > entry.getWeight()) {
                entry.setStatus(CheckModel.CHECK_STATUS.FAIL).setCheckRemark(result.getRemark()).setTxnStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);

            }
        }

        // The pass remark and CHECKSUCCESS status are written first and replaced below for a
        // non-success code. The entry's own status field is changed only on failure, for example
        // FAIL with the result's remark for an EXCEPTION code.
        entry.setCheckCode(result.getDesc()).setCheckRemark("STP检查通过").setTxnStatus(Cnaps2Dict.CP2_STATUS.CHECKSUCCESS.value);
        if (!Cnaps2Dict.NSTP_TYPE.SUCCESS.value.equals(result.getDesc())) {
            entry.setStatus(CheckModel.CHECK_STATUS.FAIL).setCheckRemark(result.getRemark()).setTxnStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);
            flag = false;
        }

        return flag;
    }

}
