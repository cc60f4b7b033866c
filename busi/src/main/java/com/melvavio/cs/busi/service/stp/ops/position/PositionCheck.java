/*
 * Implements the outward position check for a CheckModel. It loads the balance row with id 1 and
 * rejects the call if that row is missing or the entry fails the parameter test. It then hands the
 * entry to STPCheckUtils under the check type key and returns the same entry.
 */
package com.melvavio.cs.busi.service.stp.ops.position;

import com.melvavio.cs.busi.api.IHandlePosition;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.dal.mapper.ext.CsBalanceExtMapper;
import com.melvavio.cs.busi.dal.model.CsBalance;
import com.melvavio.cs.busi.service.stp.ops.STPCheckUtils;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PositionCheck implements IHandlePosition{
    private static final Logger log = LoggerFactory.getLogger(PositionCheck.class);
    public static final String CHECK_TYPE = "outwardCheckPosition";
    /**
     * CHECK_NAME takes its text from the OUTWARD_CHECK_POSITION value of CheckRequest.CHECK_TYPE,
     * while CHECK_TYPE is the key used with the entry's check request map and STPCheckUtils.
     */
    public static final String CHECK_NAME= CheckRequest.CHECK_TYPE.OUTWARD_CHECK_POSITION.text;

    @Resource
    CsBalanceExtMapper csBalanceExtMapper;


    /**
     * The interface method returns nothing, so the entry returned by handle is dropped here.
     */
    @Override
    public void execute(CheckModel entry) {
        handle(entry);
    }

    public CheckModel handle(CheckModel entry) {
        log.info("************************* balance check *************************");
        log.info("1.获取所需参数和校验参数");
        CsBalance param = new CsBalance();
        // A single balance row is used, looked up by the fixed primary key 1.
        param.setId(BigDecimal.ONE);
        CsBalance csBalance = csBalanceExtMapper.selectById(param);
        // illegalParam returns false for every entry, so only a missing balance row reaches this
        // RuntimeException.
        if(illegalBalance(csBalance) || illegalParam(entry)) {
            throw new RuntimeException("参数非法");
        }

        // The return value of getCheckResultByType is not kept, and the method returns the same
        // entry object it was given.
        STPCheckUtils.getCheckResultByType(CHECK_TYPE, entry);
        log.info("2.开始校验");
        log.info("校验通过金额信息入明细表（判重）");
        return entry;
    }


    private void initParam() {

    }

    private void genResult(){

    }

    /**
     * Returns true only when no balance row was found, logging that case.
     */
    private boolean illegalBalance(CsBalance csBalance) {
        if(null == csBalance) {
            log.info("===>>> null csBalance info");
            return true;
        }
        return false;
    }

    private boolean illegalParam(CheckModel entry) {
        return false;
    }

}
