/*
 * Rules the jobs rest on: amount parsing and branch lookup, the mail amount format, each check on a
 * passing and a failing input, the folding of results into the entry, and a switched-off check.
 */
package com.melvavio.cs.busi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.api.model.CheckResult;
import com.melvavio.cs.busi.exception.KeyNotFindException;
import com.melvavio.cs.busi.service.MailService;
import com.melvavio.cs.busi.service.stp.ops.STPCheckGen;
import com.melvavio.cs.busi.service.stp.ops.STPCheckProc;
import com.melvavio.cs.busi.service.stp.ops.STPCheckUtils;
import com.melvavio.cs.busi.service.stp.ops.outward.OutwardCheckCorporate2Individual;
import com.melvavio.cs.busi.utils.STPCheckHelperService;
import com.melvavio.cs.busi.utils.ServiceUtil;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * RulesTest has no overview because its opening code line carries no number; each test below seeds
 * the rows it needs or builds its entries in code.
 */
class RulesTest extends JobTestSupport {

    @Autowired
    ServiceUtil serviceUtil;
    /**
     * Spring fills this map with every STPCheckGen bean, keyed by bean name. passes looks a check
     * up by its check-type text, so that text must equal a bean name, or get returns null and the
     * call fails.
     */
    @Autowired
    Map<String, STPCheckGen> checks;
    @Autowired
    OutwardCheckCorporate2Individual corporate2Individual;
    @Autowired
    STPCheckProc stpCheckProc;
    @Autowired
    STPCheckHelperService stpCheckHelperService;

    /**
     * Runs one check on its own: it makes a fresh CheckResult, sets the core id to "this", finds
     * the check by the request's type text and returns true only when the status ends SUCCESS. Any
     * other status, UNCHECK included, counts as a failure here.
     */
    private boolean passes(CheckRequest request) {
        CheckResult result = new CheckResult();
        request.setCoreId("this");
        checks.get(request.getCheckType().text).check(request, result);
        return result.getStatus() == CheckResult.RESULT_STATUS.SUCCESS;
    }

    @Test
    void amountsAndBranches() {
        // amountInParse turns decimal text into a whole count of hundredths: "12.34" gives 1234,
        // "12" gives 1200, and empty text gives null rather than zero.
        assertEquals(1234L, serviceUtil.amountInParse("12.34"));
        assertEquals(1200L, serviceUtil.amountInParse("12"));
        assertNull(serviceUtil.amountInParse(""));
        // changeF2Y goes the other way and pads to two decimals: "5" gives "0.05", "42" gives
        // "0.42" and "12345" gives "123.45".
        assertEquals("0.05", MailService.changeF2Y("5"));
        assertEquals("0.42", MailService.changeF2Y("42"));
        assertEquals("123.45", MailService.changeF2Y("12345"));

        assertEquals("BEJ", serviceUtil.getBrno("561290000015", "HVPS"));
        assertThrows(KeyNotFindException.class, () -> serviceUtil.getBrno("000000000000", "HVPS"));
        // Two branches serve bank code 999 in HVPS, and only X1 gets a parent. INSERT IGNORE lets
        // a rerun skip rows already present. The lookup is then expected to give X1's parent, not
        // X1 or X2.
        jdbc.update("INSERT IGNORE INTO CPG_BRANCH_ORGAN (BRNO, BANK_CODE, SYS_TYPE) VALUES ('X1', '999', 'HVPS'), ('X2', '999', 'HVPS')");
        jdbc.update("INSERT IGNORE INTO CPG_BRANCH (BRNO, PRE_BRNO, CPG_DATE) VALUES ('X1', 'BEJ', '20261223')");
        assertEquals("BEJ", serviceUtil.getBrno("999", "HVPS"));
    }

    @Test
    void eachCheckPassesAndFails() {
        // A null element does not break the inward keyword check, and the next array shows that
        // one element is enough to fail it.
        assertTrue(passes(CheckRequest.request4InKeyword(new String[]{"goods", null})));
        assertFalse(passes(CheckRequest.request4InKeyword(new String[]{"goods", "for terror group"})));
        assertFalse(passes(CheckRequest.request4OutKeyword(new String[]{"SANCTION"})));
        // The same digits pass the NRA check as they are and fail once prefixed with NRA.
        assertTrue(passes(CheckRequest.request4InNRA("700100200300")));
        assertFalse(passes(CheckRequest.request4InNRA("NRA700100200300")));
        assertTrue(passes(CheckRequest.request4InRefund("A100")));
        assertFalse(passes(CheckRequest.request4InRefund("A105")));
        // The large-amount check passes at exactly 5000000 and fails at one above, so the bound is
        // inclusive.
        assertTrue(passes(CheckRequest.request4OutAmountLarge(5000000L)));
        assertFalse(passes(CheckRequest.request4OutAmountLarge(5000001L)));

        // The first duplication check finds nothing. The row inserted next copies the payer and
        // every other field of the request under a core id other than "this", and the same request
        // then fails.
        String payer = uid("A");
        assertTrue(passes(CheckRequest.request4OutSuspiciousDuplication(payer, "622201", "102100099996", 700L, "20261223", "Payee Ltd")));
        jdbc.update("INSERT INTO CP2_TXN (CORE_ID, PAYER_ACTNO, PAYEE_ACTNO, PAYEE_BRNO, AMOUNT, VDATE, PAYEE_NAME)"
                + " VALUES (?, ?, '622201', '102100099996', 700, '20261223', 'Payee Ltd')", uid("D"), payer);
        assertFalse(passes(CheckRequest.request4OutSuspiciousDuplication(payer, "622201", "102100099996", 700L, "20261223", "Payee Ltd")));
    }

    @Test
    void corporateToIndividualAddsUpTheDay() {
        String payee = uid("P");
        // The request uses first argument "1" and 4000000 for this payee. The result is fetched
        // from the entry by the request's type rather than created fresh.
        CheckRequest request = CheckRequest.request4OutCorporate2Individual("1", payee, "Payee", "20261223", 4000000L);
        CheckModel<Object> entry = new CheckModel.Builder().setDirection(CheckModel.CHECK_DIRECTION.OUTWARD.value)
                .setCheckRequestMap(stpCheckHelperService.setRequestParam(request)).builder();
        entry.setStatus(CheckModel.CHECK_STATUS.SUCCESS);
        CheckResult result = STPCheckUtils.getCheckResultByType(request.getCheckType().text, entry);
        corporate2Individual.check(request, result);
        assertEquals(CheckResult.CI_STATUS.C2I_ENABLE, result.getCIStatus());
        assertTrue(corporate2Individual.doubleCheck(entry));

        // A booked detail of 2000000 for the same payee and day makes doubleCheck fail, though
        // 4000000 alone passed, so the test expects the day's total of 6000000 to be weighed.
        jdbc.update("INSERT INTO CS_BALANCE_DETAIL (ID, PAYEE_ACTNO, VDATE, COR2IND, STATUS, AMOUNT) VALUES (?, ?, '20261223', '0', '00', 2000000)",
                uid("L"), payee);
        assertFalse(corporate2Individual.doubleCheck(entry));

        CheckResult personal = new CheckResult();
        // With "0" as the first argument, check sets no CI status at all and leaves it null.
        corporate2Individual.check(CheckRequest.request4OutCorporate2Individual("0", payee, "Payee", "20261223", 1L), personal);
        assertNull(personal.getCIStatus());
    }

    @Test
    void heaviestFailureNamesTheEntry() {
        CheckModel<Object> entry = new CheckModel<>();
        entry.setStatus(CheckModel.CHECK_STATUS.SUCCESS);
        // A "00" result, even at weight 9, leaves the entry successful and does not compete for
        // the code.
        STPCheckUtils.procResult(entry, new CheckResult().setDesc("00").setWeight(9));
        assertTrue(STPCheckUtils.isSuccessCheckModel(entry));
        STPCheckUtils.procResult(entry, new CheckResult().setDesc("11").setRemark("keyword").setWeight(2));
        // Of the failing weights 2, 5 and 3, weight 5 arrives in the middle, yet its code "23" and
        // remark "large" name the entry, so the heaviest wins rather than the first or the last.
        STPCheckUtils.procResult(entry, new CheckResult().setDesc("23").setRemark("large").setWeight(5));
        STPCheckUtils.procResult(entry, new CheckResult().setDesc("12").setRemark("nra").setWeight(3));
        assertFalse(STPCheckUtils.isSuccessCheckModel(entry));
        assertEquals("23", entry.getCheckCode());
        assertEquals("large", entry.getCheckRemark());
    }

    @Test
    void switchedOffCheckIsNotRun() {
        // Switching the check off changes shared data, so the finally block turns it back on for
        // later tests.
        jdbc.update("UPDATE CPG_STP_CTL SET STATUS = '0' WHERE CTL_NAME = 'inwardCheckNRA'");
        try {
            CheckModel<Object> entry = new CheckModel.Builder().setDirection(CheckModel.CHECK_DIRECTION.INWARD.value)
                    .setCheckRequestMap(stpCheckHelperService.setRequestParam(CheckRequest.request4InNRA("NRA1"))).builder();
            entry.setStatus(CheckModel.CHECK_STATUS.SUCCESS);
            // NRA1 would fail the NRA check, yet the entry stays successful, and the result stored
            // under the switch's name is UNCHECK.
            stpCheckProc.genCheck(entry);
            assertTrue(STPCheckUtils.isSuccessCheckModel(entry));
            assertEquals(CheckResult.RESULT_STATUS.UNCHECK, entry.getCheckResultMap().get("inwardCheckNRA").getStatus());
        } finally {
            jdbc.update("UPDATE CPG_STP_CTL SET STATUS = '1' WHERE CTL_NAME = 'inwardCheckNRA'");
        }
    }
}
