/*
 * Records balance movements for checked transfers. saveBalanceDetail inserts a detail row for a
 * successful entry that has an outwardCheckCorporate2Individual result. deleteBalanceDetail marks
 * the matching live rows for a core id as status 02 instead of removing them. saveCsBalance and
 * rollbackBalance read the single balance row with id 1. They add or subtract the entry amount on
 * one of four running totals, chosen by message prefix and debit/credit flag, and write back only
 * that column; they run one at a time, so no two read the same old total.
 */
package com.melvavio.cs.busi.service.stp.ops.csBalanceService;

import com.melvavio.cpg.core.exception.BaseException;
import com.melvavio.cpg.util.DateUtil;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.api.model.CheckResult;
import com.melvavio.cs.busi.dal.mapper.CsBalanceDetailMapper;
import com.melvavio.cs.busi.dal.mapper.CsBalanceMapper;
import com.melvavio.cs.busi.dal.mapper.ext.CsBalanceExtMapper;
import com.melvavio.cs.busi.dal.model.CsBalance;
import com.melvavio.cs.busi.dal.model.CsBalanceDetail;
import com.melvavio.cs.busi.dal.model.CsBalanceDetailExample;
import com.melvavio.cs.busi.service.stp.ops.STPCheckUtils;
import com.melvavio.cs.busi.utils.DateUtils;

import java.math.BigDecimal;
import java.util.UUID;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CsBalanceService {

    private static final Logger log = LoggerFactory.getLogger(CsBalanceService.class);

    @Resource
    CsBalanceDetailMapper csBalanceDetailMapper;
    @Resource
    CsBalanceExtMapper csBalanceExtMapper;
    @Resource
    CsBalanceMapper csBalanceMapper;

    public void saveBalanceDetail(CheckModel entry) {

        log.info("===> prepare save to OutwardCheckCorporate2Individual <<<===");

        // Nothing is saved unless the entry as a whole has SUCCESS status.
        if (CheckModel.CHECK_STATUS.SUCCESS.equals(entry.getStatus())) {
            CheckResult result = entry.getCheckResultMap().get("outwardCheckCorporate2Individual");
            // The request comes from the same key and is used without a null test, so a present
            // result needs its matching request.
            CheckRequest request = entry.getCheckRequestMap().get("outwardCheckCorporate2Individual");

            if (STPCheckUtils.isNotNull(result)) {
                log.info("===> do save to OutwardCheckCorporate2Individual  <<<===");

                CsBalanceDetail record = new CsBalanceDetail();
                // A UUID has 32 hex digits once its hyphens are removed; the first 20 are kept as
                // the row id.
                record.setId(UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20));
                record.setCoreId(entry.getCoreId());
                record.setVdate(request.getValueDate());
                record.setPayeeActno(request.getBeneAccount());
                record.setPayeeName(request.getBeneName());
                record.setAmount(request.getAmount());
                record.setCdIndicator("0");
                record.setDrct(entry.getDirection());
                // cor2ind is 0 when the result's CI status is C2I_ENABLE and 1 otherwise;
                // deleteBalanceDetail only touches rows with 0.
                if (CheckResult.CI_STATUS.C2I_ENABLE.equals(result.getCIStatus())) {
                    record.setCor2ind("0");
                } else {
                    record.setCor2ind("1");
                }
                record.setMdTime(DateUtils.currentDateTimeFormat("yyyyMMddHHmmss"));
                // Status 00 marks a live row; deleteBalanceDetail matches on it and changes it to
                // 02.
                record.setStatus("00");

                csBalanceDetailMapper.insertSelective(record);

            } else {
                log.info("OutwardCheckCorporate2Individual status is not Success or not cor2Inv, don‘t save");
            }
        } else {
            log.info("CheckModel status is not SUCCESS, don‘t save");
        }

    }

    /**
     * Soft-deletes every row for the core id with cor2ind 0 and status 00 by setting status 02.
     * Returns the number of rows updated, which is 0 when none match.
     */
    public int deleteBalanceDetail(String coreId) {
        log.info("--->>> update CS_BALANCE_DETAIL status to 02");
        CsBalanceDetail record = new CsBalanceDetail();
        record.setStatus("02");
        CsBalanceDetailExample example = new CsBalanceDetailExample();
        example.createCriteria().andCoreIdEqualTo(coreId).andCor2indEqualTo("0").andStatusEqualTo("00");
        return csBalanceDetailMapper.updateByExampleSelective(record,example);
    }

    public synchronized void saveCsBalance(CheckModel entry) {
        log.info("===>>> update CsBalance");
        CsBalance param = new CsBalance();
        // The balance table is used as one row with id 1. That row must exist, because its id is
        // read without a null test.
        param.setId(BigDecimal.ONE);
        CsBalance csBalance = this.csBalanceExtMapper.selectById(param);
        log.info("--->csBalance:{}",csBalance);

        CsBalance record = new CsBalance();
        record.setId(csBalance.getId());
        // updateByPrimaryKeySelective writes only non-null fields, so the other three totals keep
        // their stored values.
        record.setCsUpdateDt(DateUtil.getTimeCurrent());

        // The first four characters of the message type, upper-cased, pick the system, so msgType
        // needs at least four characters; a type starting with hvps selects the HVPS totals.
        if ("HVPS".equals(entry.getMsgType().substring(0,4).toUpperCase())) {
            // D adds to the debit total and C to the credit total; any other flag throws before
            // anything is written.
            if ("D".equals(entry.getCDFlag())) {
                // For example, a stored HVPS debit total of 500 and an amount of 200 write 700.
                Long amount = csBalance.getCsHvpsBalanceD() + entry.getAmount();
                log.info("CsHvpsBalanceD amount:{}",amount);
                record.setCsHvpsBalanceD(amount);
            } else if ("C".equals(entry.getCDFlag())) {
                Long amount = csBalance.getCsHvpsBalanceC() + entry.getAmount();
                log.info("CsHvpsBalanceC amount:{}",amount);
                record.setCsHvpsBalanceC(amount);
            } else {
                throw new BaseException("CDFlag unknown");
            }
        } else if ("BEPS".equals(entry.getMsgType().substring(0,4).toUpperCase())) {
            if ("D".equals(entry.getCDFlag())) {
                Long amount = csBalance.getCsBepsBalanceD() + entry.getAmount();
                log.info("CsBepsBalanceD amount:{}",amount);
                record.setCsBepsBalanceD(amount);
            } else if ("C".equals(entry.getCDFlag())) {
                Long amount = csBalance.getCsBepsBalanceC() + entry.getAmount();
                log.info("CsBepsBalanceC amount:{}",amount);
                record.setCsBepsBalanceC(amount);
            } else {
                throw new BaseException("CDFlag unknown");
            }
        } else {
            // A prefix other than HVPS or BEPS throws, so no update is made.
            throw new BaseException("sysCode unknown");
        }

        this.csBalanceMapper.updateByPrimaryKeySelective(record);
    }

    /**
     * Undoes saveCsBalance with the same prefix and flag rules, subtracting instead of adding. No
     * update time is set here, so the stored timestamp stays as it was.
     */
    public synchronized void rollbackBalance(CheckModel entry) {
        log.info("===>>> update CsBalance");
        CsBalance param = new CsBalance();
        param.setId(BigDecimal.ONE);
        CsBalance csBalance = this.csBalanceExtMapper.selectById(param);
        log.info("--->csBalance:{}",csBalance);
        CsBalance record = new CsBalance();
        record.setId(csBalance.getId());
        if ("HVPS".equals(entry.getMsgType().substring(0,4).toUpperCase())) {
            if ("D".equals(entry.getCDFlag())) {
                // For example, a stored total of 700 less an amount of 200 writes 500.
                Long amount = csBalance.getCsHvpsBalanceD() - entry.getAmount();
                log.info("CsHvpsBalanceD amount:{}",amount);
                record.setCsHvpsBalanceD(amount);
            } else if ("C".equals(entry.getCDFlag())) {
                Long amount = csBalance.getCsHvpsBalanceC() - entry.getAmount();
                log.info("CsHvpsBalanceC amount:{}",amount);
                record.setCsHvpsBalanceC(amount);
            } else {
                throw new BaseException("CDFlag unknown");
            }
        } else if ("BEPS".equals(entry.getMsgType().substring(0,4).toUpperCase())) {
            if ("D".equals(entry.getCDFlag())) {
                Long amount = csBalance.getCsBepsBalanceD() - entry.getAmount();
                log.info("CsBepsBalanceD amount:{}",amount);
                record.setCsBepsBalanceD(amount);
            } else if ("C".equals(entry.getCDFlag())) {
                Long amount = csBalance.getCsBepsBalanceC() - entry.getAmount();
                log.info("CsBepsBalanceC amount:{}",amount);
                record.setCsBepsBalanceC(amount);
            } else {
                throw new BaseException("CDFlag unknown");
            }
        } else {
            throw new BaseException("sysCode unknown");
        }

        this.csBalanceMapper.updateByPrimaryKeySelective(record);
    }

}
