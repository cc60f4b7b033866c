/*
 * Handles STP check results returned for a CheckModel, which the log calls the third step. execute
 * first folds every CheckResult into the entry through procResultMap. An outward entry that
 * passes, and also passes the corporate-to-individual double check, goes on to positionCheck; an
 * inward entry that passes is sent directly. A failing entry in either direction goes to proc and
 * a direction-specific mail. positionCheck compares the amount with the balances in the cs_balance
 * row with id 1 and either queues the entry or records the balance use and sends it.
 */
package com.melvavio.cs.busi.service.stp;

import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckResult;
import com.melvavio.cs.busi.dal.mapper.ext.CsBalanceExtMapper;
import com.melvavio.cs.busi.dal.model.CsBalance;
import com.melvavio.cs.busi.service.stp.ops.MailSendHelp;
import com.melvavio.cs.busi.service.stp.ops.STPCheckUtils;
import com.melvavio.cs.busi.service.stp.ops.csBalanceService.CsBalanceService;
import com.melvavio.cs.busi.service.stp.ops.csQueueService.CsQueueService;
import com.melvavio.cs.busi.service.stp.ops.outward.OutwardCheckCorporate2Individual;
import com.melvavio.cs.busi.service.stp.ops.stpService.STPMsgProcHelp;

import java.math.BigDecimal;
import java.util.Map;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class StpCheckCallBack {

    @Resource
    private CsBalanceExtMapper csBalanceExtMapper;
    @Resource
    CsQueueService csQueueService;
    @Autowired
    STPMsgProcHelp stpMsgProcHelp;
    @Resource
    OutwardCheckCorporate2Individual outwardCheckCorporate2Individual;

    @Resource
    CsBalanceService csBalanceService;

    @Resource
    MailSendHelp mailSendHelp;

    public void execute(CheckModel entry) {

        log.info("*************************STP 第3步*************************");
        log.info("检查Model:{}", entry);

        if (CheckModel.CHECK_DIRECTION.OUTWARD.value.equals(entry.getDirection())) {

            // The && short-circuits, so doubleCheck runs only when every result already passed.
            if (procResultMap(entry) && outwardCheckCorporate2Individual.doubleCheck(entry)) {
                positionCheck(entry);
            } else {
                stpMsgProcHelp.proc(entry);
                mailSendHelp.outwardMailSend(entry);
            }

        } else { //入报文流程
            //1、其他节点的result状态
            if (procResultMap(entry)) {
                //检查成功直接上送Cpg
                stpMsgProcHelp.send(entry);
            } else {
                stpMsgProcHelp.proc(entry);
                mailSendHelp.inwardMailSend(entry);
            }

        }
    }

    public void positionCheck(CheckModel entry) {
        log.info("===>>> position check begin");
        //是否超余额
        Long amount = entry.getAmount();
        log.debug("--->>>amount:{}", amount);
        Long balanceAfter = null, minBalance = null;

        CsBalance param = new CsBalance();
        param.setId(BigDecimal.ONE);
        // All position checks read the single balance row with id 1; if it is missing, a
        // RuntimeException is thrown before anything is queued or sent.
        CsBalance csBalance = csBalanceExtMapper.selectById(param);
        log.debug("--->>>csBalance:{}", csBalance);

        if (csBalance == null) {
            log.error("csBalance is null");
            throw new RuntimeException("额度信息为空");
        }

        // The first four characters of the message type choose the formula. Other prefixes only
        // log, and a message type shorter than four characters throws
        // StringIndexOutOfBoundsException.
        if ("hvps".equals(entry.getMsgType().substring(0, 4))) {
            Long settleBalance = csBalance.getSettleBalance();
            Long bepsLoadAmount = csBalance.getBepsLoadAmount();
            Long position = csBalance.getPosition();
            Long reserve = csBalance.getReserve();
            Long csHvpsBalanceD = csBalance.getCsHvpsBalanceD();
            Long csHvpsBalanceC = csBalance.getCsHvpsBalanceC();
            // For C, the amount is subtracted; for D, it is added. Example with C: settle 1000, D
            // total 200, C total 300, amount 400 gives balanceAfter = 1000+200-300-400 = 500. With reserve
            // 100, position 200 and load 300, minBalance = 600, and 500 < 600 queues the entry. Any
            // other flag leaves balanceAfter null, so the comparison throws.
            if ("C".equals(entry.getCDFlag())) {
                balanceAfter = settleBalance + csHvpsBalanceD - csHvpsBalanceC - amount;
            } else if ("D".equals(entry.getCDFlag())) {
                balanceAfter = settleBalance + csHvpsBalanceD - csHvpsBalanceC + amount;
            }
            minBalance = reserve + position + bepsLoadAmount;
            log.info("balanceAfter = {} + {} - {} - {} = {}", settleBalance, csHvpsBalanceD, csHvpsBalanceC, amount, balanceAfter);
            log.info("minBalance = {} + {} + {} = {}", reserve, position, bepsLoadAmount, minBalance);
            if (balanceAfter.compareTo(minBalance) == -1) {
                log.info("h1<h2,save to cs_txn_queue");
                // A queued entry is marked successful with queue status, saved to the queue and
                // passed to proc instead of being sent.
                toQueueResult(entry);
                csQueueService.saveCsQueue(entry);
                stpMsgProcHelp.proc(entry);
            } else {
                log.info("h1>h2,send msg");
                // When balanceAfter is at least minBalance (equal included), the balance detail and the balance
                // are saved before the message is sent.
                csBalanceService.saveBalanceDetail(entry);
                csBalanceService.saveCsBalance(entry);
                stpMsgProcHelp.send(entry);
            }
        }

        if ("beps".equals(entry.getMsgType().substring(0, 4))) {
            Long bepsBalance = csBalance.getBepsBalance();
            Long csBepsBalanceD = csBalance.getCsBepsBalanceD();
            Long csBepsBalanceC = csBalance.getCsBepsBalanceC();
            Long bepsPreloadAmount = csBalance.getBepsPreloadAmount();
            // Here the amount is always subtracted, whatever the C/D flag. Example: beps balance
            // 5000, D 0, C 1000, amount 3000 gives balanceAfter = 1000; against a preload amount of 1500
            // the entry is queued.
            balanceAfter = bepsBalance + csBepsBalanceD - csBepsBalanceC - amount;
            log.info("balanceAfter = {} + {} - {} - {} = {}", bepsBalance, csBepsBalanceD, csBepsBalanceC, amount, balanceAfter);
            log.info("minBalance = {}", bepsPreloadAmount);
            if (balanceAfter.compareTo(bepsPreloadAmount) == -1) {
                log.info("h1<h2,save to cs_txn_queue");
                toQueueResult(entry);
                csQueueService.saveCsQueue(entry);
                stpMsgProcHelp.proc(entry);
            } else {
                log.info("h1>h2,send msg");
                csBalanceService.saveBalanceDetail(entry);
                csBalanceService.saveCsBalance(entry);
                stpMsgProcHelp.send(entry);
            }
        }
        log.info("===>>> position check end");
    }


    /**
     * return whether pass,true -> pass
     *
     * @param entry
     * @return
     */
    boolean procResultMap(CheckModel entry) {
        Map<String, CheckResult> resultMap = entry.getCheckResultMap();
        // Each result is applied to the entry in the map's iteration order, and pass or fail is
        // judged only after all are applied. A null map throws, and an empty map leaves the answer
        // to the entry's existing state.
        for (CheckResult result : resultMap.values()) {
            STPCheckUtils.procResult(entry, result);
        }
        return STPCheckUtils.isSuccessCheckModel(entry);

    }

    /**
     * 排队
     *
     * @param entry
     */
    private void toQueueResult(CheckModel entry) {

        // A queued entry counts as passed, with CS_QUEUE as its transaction status, so it is not
        // treated as a check failure.
        entry.setStatus(CheckModel.CHECK_STATUS.SUCCESS)
                .setTxnStatus(Cnaps2Dict.CP2_STATUS.CS_QUEUE.value)
                .setCheckCode(Cnaps2Dict.NSTP_TYPE.SUCCESS.value)
                .setCheckRemark("STP检查通过");
    }
}
