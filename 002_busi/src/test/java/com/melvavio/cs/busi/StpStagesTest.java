/*
 * STP stages run through StpCheckCall (stage 1) and StpCheckCallBack.positionCheck (stage 3), and
 * CsBalanceService's bookings.
 */
package com.melvavio.cs.busi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.api.model.CheckResult;
import com.melvavio.cs.busi.service.stp.StpCheckCall;
import com.melvavio.cs.busi.service.stp.StpCheckCallBack;
import com.melvavio.cs.busi.service.stp.ops.csBalanceService.CsBalanceService;
import com.melvavio.cs.busi.utils.STPCheckHelperService;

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

    private CheckModel<Object> entry(String id, CheckModel.CHECK_DIRECTION direction, CheckRequest... requests) {
        return new CheckModel.Builder().setSource(CheckModel.CHECK_SYS.PRC.value).setTarget(CheckModel.CHECK_SYS.T24.value)
                .setDirection(direction.value).setCoreId(id).setAmount(500L).setMsgType("hvps.111.001.01")
                .setCheckRequestMap(stpCheckHelperService.setRequestParam(requests)).builder();
    }

    private long hvpsCredit() {
        return jdbc.queryForObject("SELECT CS_HVPS_BALANCE_C FROM CS_BALANCE WHERE ID = 1", Long.class);
    }

    @Test
    void forceSendSkipsTheChecks() throws Exception {
        String id = storeHvps111(uid("F"), uid("P"), "2", 500);
        CheckModel<Object> entry = entry(id, CheckModel.CHECK_DIRECTION.INWARD, CheckRequest.request4InKeyword(new String[]{"SANCTION"}));
        entry.setEnableCheck("0");
        stpCheckCall.execute(entry);
        assertEquals(Cnaps2Dict.CP2_STATUS.ForceSEND.value, status(id));
        assertNotNull(t24Message(id));
    }

    @Test
    void illegalParametersFailTheTransaction() {
        String id = storeHvps111(uid("F"), uid("P"), "1", 500);
        int mails = greenMail.getReceivedMessages().length;
        CheckModel<Object> entry = stpCheckCall.execute(entry(id, CheckModel.CHECK_DIRECTION.OUTWARD));
        assertEquals(Cnaps2Dict.NSTP_TYPE.EXCEPTION.value, entry.getCheckCode());
        assertEquals(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value, status(id));
        assertEquals(mails + 1, greenMail.getReceivedMessages().length);
    }

    @Test
    void positionCheckQueuesOrBooks() {
        setBalance(0);
        String queued = storeHvps111(uid("Q"), uid("P"), "1", 500);
        stpCheckCallBack.positionCheck(entry(queued, CheckModel.CHECK_DIRECTION.OUTWARD));
        assertEquals(Cnaps2Dict.CP2_STATUS.CS_QUEUE.value, status(queued));
        assertEquals(500L, jdbc.queryForObject("SELECT AMOUNT FROM CS_TXN_QUEUE WHERE CORE_ID = ?", Long.class, queued));

        setBalance(100000000L);
        String sent = storeHvps111(uid("Q"), uid("P"), "1", 500);
        stpCheckCallBack.positionCheck(entry(sent, CheckModel.CHECK_DIRECTION.OUTWARD));
        assertEquals(500L, hvpsCredit());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM CS_TXN_QUEUE WHERE CORE_ID = ?", Integer.class, sent));
    }

    @Test
    void balanceIsBookedRolledBackAndDetailDeleted() {
        setBalance(100000000L);
        String id = uid("C");
        CheckModel<Object> entry = entry(id, CheckModel.CHECK_DIRECTION.OUTWARD,
                CheckRequest.request4OutCorporate2Individual("1", "6222000099998888", "Payee Ltd", "20261223", 500L));
        entry.setStatus(CheckModel.CHECK_STATUS.SUCCESS);
        entry.getCheckResultMap().put("outwardCheckCorporate2Individual", new CheckResult().setCIStatus(CheckResult.CI_STATUS.C2I_ENABLE));
        csBalanceService.saveCsBalance(entry);
        assertEquals(500L, hvpsCredit());
        csBalanceService.rollbackBalance(entry);
        assertEquals(0L, hvpsCredit());
        csBalanceService.saveBalanceDetail(entry);
        assertEquals(1, csBalanceService.deleteBalanceDetail(id));
        assertEquals(0, csBalanceService.deleteBalanceDetail(id));
    }
}
