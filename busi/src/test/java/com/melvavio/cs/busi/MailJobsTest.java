/*
 * Mail job (MailService at /mail1) for each event key and a failed send, and the exception record
 * of CsExceptionInfoSave.
 */
package com.melvavio.cs.busi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.melvavio.cs.busi.service.exception.CsExceptionInfoSave;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * MockMvc lets mail() post to /mail1 without a running server.
 */
@AutoConfigureMockMvc
class MailJobsTest extends JobTestSupport {

    @Autowired
    MockMvc mvc;
    @Autowired
    CsExceptionInfoSave csExceptionInfoSave;

    /** Sends through /mail1 and returns the body of the mail that arrived and its CPG_MAIL_DTL status. */
    private String[] mail(String query) throws Exception {
        // Both counts are taken first, so the new mail and the new CPG_MAIL_DTL row can be told
        // apart from earlier ones.
        int mails = greenMail.getReceivedMessages().length;
        long rows = jdbc.queryForObject("SELECT COUNT(*) FROM CPG_MAIL_DTL", Long.class);
        mvc.perform(MockMvcRequestBuilders.post("/mail1?" + query));
        // Ordering by length before value picks the newest numeric id. By string order alone "99"
        // sorts after "100"; by length first, "100" comes last.
        String status = jdbc.queryForObject("SELECT STATUS FROM CPG_MAIL_DTL ORDER BY LENGTH(ID) DESC, ID DESC LIMIT 1", String.class);
        // Every call must add exactly one CPG_MAIL_DTL row, whether the send succeeded or failed.
        assertEquals(rows + 1, jdbc.queryForObject("SELECT COUNT(*) FROM CPG_MAIL_DTL", Long.class));
        // The body is null when no new mail arrived, for example while GreenMail is stopped.
        String body = greenMail.getReceivedMessages().length > mails ? GreenMailUtil.getBody(greenMail.getReceivedMessages()[mails]) : null;
        return new String[]{body, status};
    }

    /**
     * Gives the E001 and E002 templates an outward transaction of 123456 cents with a known
     * NSTP_REMARKS text to show.
     */
    private String failedTxn() {
        String id = uid("M");
        storeTxn(id, "hvps.111.001.01", "1", 123456);
        jdbc.update("UPDATE CP2_TXN SET NSTP_REMARKS = 'keyword hit' WHERE CORE_ID = ?", id);
        return id;
    }

    @Test
    void eachEventFillsItsTemplate() throws Exception {
        String id = failedTxn();
        for (String key : new String[]{"E001", "E002"}) {
            String body = mail("eventKey=" + key + "&coreId=" + id)[0];
            // 123456 cents must appear as 1234.56, next to the workdate, the core id and the
            // remark.
            assertTrue(body.contains("1234.56") && body.contains("20261223") && body.contains(id) && body.contains("keyword hit"), body);
        }
        // REPLACE overwrites any row from a previous run, so the totals are always the ones given
        // here.
        jdbc.update("REPLACE INTO HVPS_AND_BEPS_RECON (RECON_TYPE,RECON_DATE,DIRECT_SENDER,DIRECT_RECVER,BAL_FLAG,BNK_SND_TOTAL_NUM,"
                + "BNK_SND_TOTAL_AMT,SND_TOTAL_NUM,SND_TOTAL_AMT,BNK_RCV_TOTAL_NUM,BNK_RCV_TOTAL_AMT,RCV_TOTAL_NUM,RCV_TOTAL_AMT)"
                + " VALUES ('HVPS','20261223','A','B','1',3,150000,3,150000,2,100,2,100)");
        String recon = mail("eventKey=E003&reconType=HVPS&reconDate=20261223&directSender=A&directRecver=B")[0];
        // The totals are shown as count/amount in yuan: 3 and 150000 give "3/1500.00", and 2 and
        // 100 give "2/1.00".
        assertTrue(recon.contains("10-") && recon.contains("3/1500.00") && recon.contains("2/1.00"), recon);
        String[] e004 = mail("eventKey=E004&reconDate=20261223&brno=BEJ");
        assertTrue(e004[0].contains("20261223"));
        assertEquals("SUCCESSED", e004[1]);
    }

    @Test
    void failedSendIsRecorded() throws Exception {
        // No recon row is seeded for 19000101, and that send is expected to be recorded as FAILED.
        assertEquals("FAILED", mail("eventKey=E003&reconType=HVPS&reconDate=19000101&directSender=A&directRecver=B")[1]);
        // With SMTP down the send must still leave a FAILED row. The finally block restarts the
        // server because the other tests in the class share it.
        greenMail.stop();
        try {
            assertEquals("FAILED", mail("eventKey=E004&reconDate=20261223&brno=BEJ")[1]);
        } finally {
            greenMail.start();
        }
    }

    @Test
    void exceptionIsRecorded() {
        String id = failedTxn();
        // Handling with "01" is expected to set COM_STATUS to "22" and write one CPG_EXCEPTION_INF
        // row for the transaction.
        csExceptionInfoSave.handle(id, "01");
        assertEquals("22", jdbc.queryForObject("SELECT COM_STATUS FROM CP2_TXN WHERE CORE_ID = ?", String.class, id));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM CPG_EXCEPTION_INF WHERE TXN_ID = ?", Integer.class, id));
    }
}
