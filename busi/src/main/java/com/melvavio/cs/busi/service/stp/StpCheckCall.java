/*
 * Runs the first stage of an STP check on a CheckModel and keeps a cs_stp_detail row for it.
 * execute gives the entry a fresh UUID id, and begin inserts the detail row under that id with the
 * entry preset to a passed state. The entry then takes one of three routes: force-sent with no
 * checks, rejected by paramIllegal, or run through the general and blacklist checks. end writes
 * the resulting status back to the detail row, and handleException does so when a step throws.
 * When the detail row cannot be written, begin and end fall back to setting status "17" on Cp2Txn
 * for the entry's core id.
 */
package com.melvavio.cs.busi.service.stp;

import com.melvavio.cnaps2.mapper.Cp2TxnMapper;
import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.dal.mapper.CsStpDetailMapper;
import com.melvavio.cs.busi.dal.model.CsStpDetail;
import com.melvavio.cs.busi.dal.model.CsStpDetailExample;
import com.melvavio.cs.busi.service.exception.CsExceptionInfoSave;
import com.melvavio.cs.busi.service.stp.ops.MailSendHelp;
import com.melvavio.cs.busi.service.stp.ops.STPCheckProc;
import com.melvavio.cs.busi.service.stp.ops.STPCheckUtils;
import com.melvavio.cs.busi.service.stp.ops.csBalanceService.CsBalanceService;
import com.melvavio.cs.busi.service.stp.ops.stpService.STPMsgProcHelp;
import com.melvavio.cs.busi.utils.DateUtils;

import java.util.UUID;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class StpCheckCall {
    @Autowired
    STPMsgProcHelp stpMsgProcHelp;
    @Resource
    STPCheckProc stpCheckProc;
    @Resource
    private Cp2TxnMapper cp2TxnMapper;
    @Resource
    private CsStpDetailMapper csStpDetailMapper;

    @Resource
    CsBalanceService csBalanceService;
    @Resource
    CsExceptionInfoSave csExceptionInfoSave;
    @Resource
    MailSendHelp mailSendHelp;

    public CheckModel execute(CheckModel entry) {
        log.info("****************************************** StpCheckCall Begin ******************************************");
        log.debug("checkModel： {}", entry);
        // The id must be set before begin, because it is the detail row's key and end and
        // handleException find the row by it.
        entry.setId(UUID.randomUUID().toString());
        entry = begin(entry);

        // When begin could not insert the detail row, checking stops here; begin has already
        // marked Cp2Txn and set the entry to FAIL.
        if (entry.getStatus() != CheckModel.CHECK_STATUS.SUCCESS) {
            log.error("->   insert table cs_stp_detail error");
            return entry;
        }

        try {
            //1、对于直接发送的报文不下送STP直接准备上送Cpg
            if (STPCheckUtils.isFocusSend(entry.getEnableCheck())) {
                log.info(" direct send,don't need stp check");
                entry.setStatus(CheckModel.CHECK_STATUS.SUCCESS)
                        .setCheckCode(Cnaps2Dict.NSTP_TYPE.SUCCESS.value)
                        .setTxnStatus(Cnaps2Dict.CP2_STATUS.ForceSEND.value)
                        .setTxnDesc("STP检查通过")
                        .setCheckRemark("STP检查通过");
                csBalanceService.deleteBalanceDetail(entry.getCoreId());
                entry = stpMsgProcHelp.forceSend(entry);
                return end(entry);
            }

            // paramIllegal has already marked the entry ILLEGAL and passed it to proc. This branch
            // sends a mail and overrides the check code with EXCEPTION, and end writes the
            // failure to the detail row.
            if (paramIllegal(entry)) {
                mailSendHelp.outwardMailSend(entry);
                return end(entry.setStatus(CheckModel.CHECK_STATUS.FAIL)
                        .setRemark("参数不合法")
                        .setCheckCode(Cnaps2Dict.NSTP_TYPE.EXCEPTION.value)
                        .setTxnStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value));
            }
            // Both checks act on the same entry in this order, and end persists whatever status
            // they leave on it.
            stpCheckProc.genCheck(entry);
            stpCheckProc.blacklistCheck(entry);
            return end(entry);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Any exception from the steps above, including forceSend and end, is routed here. Its
            // database updates replace the normal end call.
            return handleException(entry);
        }
    }


    /**
     * Presets every result field to the passed values before inserting, so the detail row starts
     * as a success. The amount falls back to 0 when the entry has none.
     */
    public CheckModel begin(CheckModel entry) {
        int iRet = 0;
        entry.setStatus(CheckModel.CHECK_STATUS.SUCCESS);
        entry.setCheckCode(Cnaps2Dict.NSTP_TYPE.SUCCESS.value);
        entry.setCheckDesc(Cnaps2Dict.NSTP_TYPE.SUCCESS.text);
        entry.setTxnStatus(Cnaps2Dict.CP2_STATUS.CHECKSUCCESS.value);
        entry.setCheckRemark("STP检查通过");
        CsStpDetail record = new CsStpDetail();
        record.setId(entry.getId());
        record.setAmount(entry.getAmount() == null ? 0L : entry.getAmount().longValue());
        record.setSource(entry.getSource());
        record.setTarget(entry.getTarget());
        record.setCoreId(entry.getCoreId());
        record.setDirect(entry.getDirection());
        record.setMsgType(entry.getMsgType());
        record.setOprType(entry.getEnableCheck());
        record.setStatus(String.valueOf(entry.getStatus()));
        record.setStatusDesc(entry.getCheckDesc());
        // Transaction status, description and update time start as empty strings; end or
        // handleException fills them in later.
        record.setTxnStatus("");
        record.setTxnDesc("");
        record.setUpdateDt("");
        record.setCreateDt(DateUtils.currentDateTimeFormat("yyyyMMddHHmmss"));
        try {
            // Exactly one inserted row counts as success. An exception is turned into -1 so the
            // finally block handles it the same way as a wrong row count.
            iRet = csStpDetailMapper.insert(record);
        } catch (Exception e) {
            e.printStackTrace();
            iRet = -1;
        } finally {
            // On failure, Cp2Txn is updated selectively with only the core id, status "17" and an
            // error text set. The entry becomes FAIL, which makes execute return early.
            if (iRet != 1) {
                log.error("update cs_stp_detail error");
                Cp2Txn txn = new Cp2Txn();
                txn.setCoreId(entry.getCoreId());
                txn.setStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);
                txn.setErrDesc("STP入库失败");
                cp2TxnMapper.updateByPrimaryKeySelective(txn);
                entry.setStatus(CheckModel.CHECK_STATUS.FAIL);
            }
        }

        return entry;
    }

    /**
     * 检查过程出现异常
     *
     * @param entry {@code CheckModel}
     * @return {@code CheckModel}
     */
    public CheckModel handleException(CheckModel entry) {
        log.info("STP exception, save to CPG_EXCEPTION_INF");
        // Marks the transaction as failed at checking, with EXCEPTION as the non-STP type, keyed
        // only by the core id.
        Cp2Txn cp2Txn = new Cp2Txn();
        cp2Txn.setCoreId(entry.getCoreId());
        cp2Txn.setStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);
        cp2Txn.setNstpType(Cnaps2Dict.NSTP_TYPE.EXCEPTION.value);
        cp2Txn.setNstpRemarks("未知STP校验异常");
        cp2TxnMapper.updateByPrimaryKeySelective(cp2Txn);

        CsStpDetail record = new CsStpDetail();
        record.setId(entry.getId());
        // The detail row created in begin is updated by entry id with status "1" and transaction
        // status "17". Because the update is selective, amount, source and other columns stay as
        // inserted.
        record.setStatus(CheckModel.CHECK_STATUS.FAIL.value);
        record.setStatusDesc("STP检查发生异常");
        record.setTxnStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);
        record.setTxnDesc("STP检查发生异常");
        record.setUpdateDt(DateUtils.currentDateTimeFormat("yyyyMMddHHmmss"));
        CsStpDetailExample example = new CsStpDetailExample();
        example.createCriteria().andIdEqualTo(entry.getId());
        csStpDetailMapper.updateByExampleSelective(record, example);
        entry.setStatus(CheckModel.CHECK_STATUS.FAIL);
        return entry;
    }

    /**
     * 更新
     *
     * @param entry
     */
    CheckModel end(CheckModel entry) {
        log.info("===>>> check result info:{}", entry.toSimpleString());
        log.info("*********************** end process ***********************");
        int iRet = 0;
        CsStpDetail record = new CsStpDetail();
        record.setId(entry.getId());
        record.setStatus(String.valueOf(entry.getStatus()));
        record.setStatusDesc(entry.getCheckDesc());
        // The detail row receives the entry's final status, check description, transaction
        // status and description, plus an update time of fourteen digits.
        record.setTxnStatus(entry.getTxnStatus());
        record.setTxnDesc(entry.getTxnDesc());
        record.setUpdateDt(DateUtils.currentDateTimeFormat("yyyyMMddHHmmss"));
        CsStpDetailExample example = new CsStpDetailExample();
        example.createCriteria().andIdEqualTo(entry.getId());
        log.info("record={}", record);

        iRet = csStpDetailMapper.updateByExampleSelective(record, example);
        // If the row count is not exactly one, Cp2Txn for the core id gets status "17" with the
        // check description as error text. Unlike begin, this leaves the entry's own status as it
        // was.
        if (iRet != 1) {
            log.info(">>>>>>>>>>>>>>>>>>>>>>>>.update error,sleep");
            Cp2Txn txn = new Cp2Txn();
            txn.setCoreId(entry.getCoreId());
            txn.setStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);
            txn.setErrDesc(entry.getCheckDesc());
            cp2TxnMapper.updateByPrimaryKeySelective(txn);
        }
        return entry;
    }


    /**
     * Checks run in order and the first match sets the reason. An entry with an empty check map
     * and no source is reported only for the empty map, and an empty map counts the same as a null
     * one.
     */
    private boolean paramIllegal(CheckModel entry) {
        boolean flag = false;
        String remark = null;
        if (null == entry) {
            flag = true;
            remark = "参数为空";
        } else if (null == entry.getCheckRequestMap() || entry.getCheckRequestMap().size() == 0) {
            flag = true;
            remark = "校验项为空";
        } else if (null == entry.getSource() || null == entry.getTarget()
                || null == entry.getDirection() || null == entry.getCoreId()
                || null == entry.getMsgType() || null == entry.getCDFlag()) {
            flag = true;
            remark = "必输项参数项(source/target/direction/coreId/msgType/CDFlag)为空";
        }

        // An illegal entry is marked FAIL with check code ILLEGAL and transaction status
        // CHECKFAILURE, then handed to proc before execute sends its mail.
        if (flag) {
            log.error("param illegal:{}", remark);
            entry.setStatus(CheckModel.CHECK_STATUS.FAIL)
                    .setCheckCode(Cnaps2Dict.NSTP_TYPE.ILLEGAL.value)
                    .setCheckDesc(Cnaps2Dict.NSTP_TYPE.ILLEGAL.text)
                    .setTxnStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value)
                    .setCheckRemark(remark);
            stpMsgProcHelp.proc(entry);
        }
        return flag;
    }

}
