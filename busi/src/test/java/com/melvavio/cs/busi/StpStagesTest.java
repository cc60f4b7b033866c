/*
 * STP stages run through StpCheckCall (stage 1) and StpCheckCallBack.positionCheck (stage 3), and
 * CsBalanceService's bookings.
 */
package com.melvavio.cs.busi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.api.model.CheckResult;
import com.melvavio.cs.busi.service.stp.StpCheckCall;
import com.melvavio.cs.busi.service.stp.StpCheckCallBack;
import com.melvavio.cs.busi.service.stp.ops.csBalanceService.CsBalanceService;
import com.melvavio.cs.busi.service.stp.ops.csQueueService.CsQueueService;
import com.melvavio.cs.busi.service.stp.ops.position.PositionCheck;
import com.melvavio.cs.busi.service.stp.ops.stpService.STPMsgProcHelp;
import com.melvavio.cs.busi.service.stp.ops.stpService.STPMsgService;
import com.melvavio.cs.busi.utils.STPCheckHelperService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class StpStagesTest extends JobTestSupport {

    @Autowired
    StpCheckCall stpCheckCall;
    @Autowired
    StpCheckCallBack stpCheckCallBack;
    @Autowired
    CsBalanceService csBalanceService;
    @Autowired
    STPCheckHelperService stpCheckHelperService;
    @Autowired
    STPMsgProcHelp stpMsgProcHelp;
    @Autowired
    PositionCheck positionCheck;
    @Autowired
    CsQueueService csQueueService;

    /**
     * Builds a PRC-to-T24 entry for an hvps.111.001.01 message of 500 with the given core id and
     * direction. With no requests, the map is built from an empty array, which the
     * illegal-parameters test uses.
     */
    private CheckModel<Object> entry(String id, CheckModel.CHECK_DIRECTION direction, CheckRequest... requests) {
        return new CheckModel.Builder().setSource(CheckModel.CHECK_SYS.PRC.value).setTarget(CheckModel.CHECK_SYS.T24.value)
                .setDirection(direction.value).setCoreId(id).setAmount(500L).setMsgType("hvps.111.001.01")
                .setCheckRequestMap(stpCheckHelperService.setRequestParam(requests)).builder();
    }

    /**
     * Reads the credit side of the HVPS position from the CS_BALANCE row with ID 1. The tests
     * expect 500 right after setBalance and one 500 booking.
     */
    private long hvpsCredit() {
        return jdbc.queryForObject("SELECT CS_HVPS_BALANCE_C FROM CS_BALANCE WHERE ID = 1", Long.class);
    }

    @Test
    void forceSendSkipsTheChecks() throws Exception {
        String id = storeHvps111(uid("F"), uid("P"), "2", 500);
        CheckModel<Object> entry = entry(id, CheckModel.CHECK_DIRECTION.INWARD, CheckRequest.request4InKeyword(new String[]{"SANCTION"}));
        // enableCheck "0" makes execute skip the checks: a keyword request is present, yet the
        // status becomes ForceSEND and a T24 message exists.
        entry.setEnableCheck("0");
        stpCheckCall.execute(entry);
        assertEquals(Cnaps2Dict.CP2_STATUS.ForceSEND.value, status(id));
        assertNotNull(t24Message(id));
    }

    @Test
    void illegalParametersFailTheTransaction() {
        String id = storeHvps111(uid("F"), uid("P"), "1", 500);
        // Counting mails first keeps those sent by other tests out of the expected one extra.
        int mails = greenMail.getReceivedMessages().length;
        // An outward entry with no check requests comes back with code EXCEPTION, the transaction
        // turns CHECKFAILURE and exactly one mail goes out.
        CheckModel<Object> entry = stpCheckCall.execute(entry(id, CheckModel.CHECK_DIRECTION.OUTWARD));
        assertEquals(Cnaps2Dict.NSTP_TYPE.EXCEPTION.value, entry.getCheckCode());
        assertEquals(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value, status(id));
        assertEquals(mails + 1, greenMail.getReceivedMessages().length);
    }

    @Test
    void failureAfterTheChecksIsRecorded() {
        String unsendable = uid("X");
        // Only storeTxn is called here, with no hvps.111 row. Both checks pass, yet the status
        // ends SEND_FAIL.
        storeTxn(unsendable, "hvps.111.001.01", "2", 500);
        stpCheckCall.execute(entry(unsendable, CheckModel.CHECK_DIRECTION.INWARD, CheckRequest.request4InNRA("700100200300"),
                CheckRequest.request4InBlacklist("700100200300")));
        assertEquals(STPMsgService.SEND_FAIL, status(unsendable));

        String broken = uid("X");
        storeTxn(broken, "hvps.111.001.01", "2", 500);
        // NRA1 fails a check, and the failure shows in three places: status CHECKFAILURE,
        // NSTP_TYPE EXCEPTION in CP2_TXN, and a CS_STP_DETAIL row with status "1".
        stpCheckCall.execute(entry(broken, CheckModel.CHECK_DIRECTION.INWARD, CheckRequest.request4InNRA("NRA1"),
                CheckRequest.request4InBlacklist("700100200300")));
        assertEquals(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value, status(broken));
        assertEquals(Cnaps2Dict.NSTP_TYPE.EXCEPTION.value, jdbc.queryForObject("SELECT NSTP_TYPE FROM CP2_TXN WHERE CORE_ID = ?", String.class, broken));
        assertEquals("1", jdbc.queryForObject("SELECT STATUS FROM CS_STP_DETAIL WHERE CORE_ID = ?", String.class, broken));
    }

    @Test
    void beps122ResultIsPackedOrPosted() throws Exception {
        String[] ids = {uid("R"), uid("R")};
        // Row 0 is outward with "1" and row 1 is inward with "2". Each package id is built from
        // the row's own id, so the two rows never share one.
        for (int i = 0; i < 2; i++) {
            jdbc.update("INSERT INTO CP2_BEPS122 (ID,PKG_ID,STATUS,AMOUNT,BIZ_TYPE_CODE,BIZ_CTGY_CODE,CURCD) VALUES (?,?,'00',500,'A100','02102','CNY')",
                    ids[i], "20261223" + ids[i]);
            storeTxn(ids[i], "beps.122.001.01", String.valueOf(i + 1), 500);
            CheckModel<Object> entry = entry(ids[i], i == 0 ? CheckModel.CHECK_DIRECTION.OUTWARD : CheckModel.CHECK_DIRECTION.INWARD);
            entry.setMsgType("beps.122.001.01");
            // send is called directly, with the outcome of a passed check already set on the
            // entry.
            entry.setCheckCode(Cnaps2Dict.NSTP_TYPE.SUCCESS.value).setTxnStatus(Cnaps2Dict.CP2_STATUS.CHECKSUCCESS.value);
            stpMsgProcHelp.send(entry);
        }
        // On the outward row, the beps.122 row and CP2_TXN's COM_STATUS both become PACK and no
        // T24 message is made. On the inward row, the status stays CHECKSUCCESS and a T24 message
        // is posted.
        assertEquals(Cnaps2Dict.COM_STATUS.PACK.value, jdbc.queryForObject("SELECT STATUS FROM CP2_BEPS122 WHERE ID = ?", String.class, ids[0]));
        assertEquals(Cnaps2Dict.COM_STATUS.PACK.value, jdbc.queryForObject("SELECT COM_STATUS FROM CP2_TXN WHERE CORE_ID = ?", String.class, ids[0]));
        assertNull(t24Message(ids[0]));
        assertEquals(Cnaps2Dict.CP2_STATUS.CHECKSUCCESS.value, status(ids[1]));
        assertNotNull(t24Message(ids[1]));
    }

    @Test
    void positionCheckQueuesOrBooks() {
        // With a zero balance, positionCheck queues the 500 payment: its status becomes CS_QUEUE
        // and a CS_TXN_QUEUE row carries 500.
        setBalance(0);
        String queued = storeHvps111(uid("Q"), uid("P"), "1", 500);
        stpCheckCallBack.positionCheck(entry(queued, CheckModel.CHECK_DIRECTION.OUTWARD));
        assertEquals(Cnaps2Dict.CP2_STATUS.CS_QUEUE.value, status(queued));
        assertEquals(500L, jdbc.queryForObject("SELECT AMOUNT FROM CS_TXN_QUEUE WHERE CORE_ID = ?", Long.class, queued));

        // With 100000000, the same kind of payment is booked instead: the credit reads 500 and no
        // queue row exists.
        setBalance(100000000L);
        String sent = storeHvps111(uid("Q"), uid("P"), "1", 500);
        stpCheckCallBack.positionCheck(entry(sent, CheckModel.CHECK_DIRECTION.OUTWARD));
        assertEquals(500L, hvpsCredit());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM CS_TXN_QUEUE WHERE CORE_ID = ?", Integer.class, sent));

        CheckModel<Object> position = entry(sent, CheckModel.CHECK_DIRECTION.OUTWARD, CheckRequest.request4OutPosition(500L));
        // Running PositionCheck on a position request of 500 leaves its result UNCHECK under
        // PositionCheck.CHECK_TYPE.
        positionCheck.execute(position);
        assertEquals(CheckResult.RESULT_STATUS.UNCHECK, position.getCheckResultMap().get(PositionCheck.CHECK_TYPE).getStatus());
    }

    @Test
    void balanceIsBookedRolledBackAndDetailDeleted() {
        setBalance(100000000L);
        String id = uid("C");
        CheckModel<Object> entry = entry(id, CheckModel.CHECK_DIRECTION.OUTWARD,
                CheckRequest.request4OutCorporate2Individual("1", "6222000099998888", "Payee Ltd", "20261223", 500L));
        entry.setStatus(CheckModel.CHECK_STATUS.SUCCESS);
        // The entry is already successful and holds a C2I_ENABLE result under
        // outwardCheckCorporate2Individual before it is booked.
        entry.getCheckResultMap().put("outwardCheckCorporate2Individual", new CheckResult().setCIStatus(CheckResult.CI_STATUS.C2I_ENABLE));
        // Booking raises the credit to 500 and rollbackBalance takes it back to 0.
        // deleteBalanceDetail returns the rows it removed: 1 the first time, then 0 once the
        // detail is gone.
        csBalanceService.saveCsBalance(entry);
        assertEquals(500L, hvpsCredit());
        csBalanceService.rollbackBalance(entry);
        assertEquals(0L, hvpsCredit());
        csBalanceService.saveBalanceDetail(entry);
        assertEquals(1, csBalanceService.deleteBalanceDetail(id));
        assertEquals(0, csBalanceService.deleteBalanceDetail(id));
    }

    @Test
    void parallelBookingsAndQueueingLoseNothing() throws Exception {
        setBalance(100000000L);
        int orders = jdbc.queryForObject("SELECT COUNT(DISTINCT ORDER_ID) FROM CS_TXN_QUEUE", Integer.class);
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<?>> calls = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            // Each entry is made before submit, so every task holds its own. Forty tasks run on
            // eight threads, each booking and then queueing.
            CheckModel<Object> entry = entry(uid("C"), CheckModel.CHECK_DIRECTION.OUTWARD);
            calls.add(pool.submit(() -> {
                csBalanceService.saveCsBalance(entry);
                csQueueService.saveCsQueue(entry);
            }));
        }
        // get rethrows a task's exception, so a failed booking fails the test. All forty tasks
        // finish before shutdown.
        for (Future<?> call : calls) {
            call.get();
        }
        pool.shutdown();
        // Forty bookings of 500 must sum to 20000, and the distinct order ids must grow by exactly
        // 40, so no update is lost and no two entries share an order id.
        assertEquals(40 * 500L, hvpsCredit());
        assertEquals(orders + 40, jdbc.queryForObject("SELECT COUNT(DISTINCT ORDER_ID) FROM CS_TXN_QUEUE", Integer.class));
    }
}
