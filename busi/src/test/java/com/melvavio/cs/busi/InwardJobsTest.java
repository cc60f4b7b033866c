/*
 * Inward jobs: a CNAPS2 message handed to its IBaseCoreService bean is recorded, checked and, when
 * it passes, posted to T24; a failing one is marked CHECKFAILURE and mailed (E002).
 */
package com.melvavio.cs.busi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cs.busi.core.IBaseCoreService;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class InwardJobsTest extends JobTestSupport {

    /**
     * Spring fills this map with every IBaseCoreService bean, keyed by bean name. receive picks
     * the handler by that name, and an unknown name gives null and a NullPointerException.
     */
    @Autowired
    Map<String, IBaseCoreService> handlers;

    /**
     * Handlers take a map of msgType and data, where data is always a string. A String (the bare
     * core id of saps.604) is passed as it is; any other object is serialised to JSON with
     * fastjson.
     */
    private void receive(String bean, String msgType, Object data) {
        Map<String, Object> request = new HashMap<>();
        request.put("msgType", msgType);
        request.put("data", data instanceof String ? data : JSON.toJSONString(data));
        handlers.get(bean).execute(request);
    }

    /**
     * The id goes under the given key: PKG_ID for a single message or a batch head, DTL_NO for a
     * batch entry.
     */
    private static Map<String, Object> message(String msgType, String key, String keyValue, String payee, String remark) {
        Map<String, Object> head = new HashMap<>();
        head.put("MSG_TYPE", msgType);
        head.put("ORG_SENDER", "102100099996");
        head.put("ORG_RECVER", "561290000015");
        Map<String, Object> msg = new HashMap<>();
        msg.put("CP2_HEAD", head);
        msg.put(key, keyValue);
        msg.put("BIZ_TYPE_CODE", "A100");
        // The message amount is 1234.56 in yuan, while the stored rows carry 123456, the same
        // amount in cents.
        msg.put("AMOUNT", "1234.56");
        msg.put("PAYER_NAME", "Payer Co");
        msg.put("PAYEE_NAME", "Payee Ltd");
        msg.put("PAYEE_ACTNO", payee);
        // The remark is put under both REMARKS and REMARK, so the keyword check gets the text
        // whichever field a handler reads.
        msg.put("REMARKS", remark);
        msg.put("REMARK", remark);
        return msg;
    }

    /**
     * The stored PKG_ID "P"+id and direction "2" match the message, so the handler finds the
     * seeded row. The returned id is the CORE_ID to query.
     */
    private String hvps111(String payee, String remark) {
        String id = uid("I");
        storeHvps111(id, "P" + id, "2", 123456);
        receive("cnaps_hvps_111_t24_2000", "hvps.111.001.01", message("hvps.111.001.01", "PKG_ID", "P" + id, payee, remark));
        return id;
    }

    @Test
    void cleanHvps111IsPostedToT24() throws Exception {
        // A plain payee account and remark pass every check, and the T24Txn2000 carries the stored
        // 123456.
        String id = hvps111("700100200300", "goods");
        assertEquals(Cnaps2Dict.CP2_STATUS.CHECKSUCCESS.value, status(id));
        String xml = t24Message(id);
        assertNotNull(xml);
        assertTrue(xml.contains("<T24Txn2000>") && xml.contains("<amount>123456</amount>"), xml);
    }

    @Test
    void keywordOrBlacklistStopsHvps111AndMails() throws Exception {
        // GreenMail is shared across methods (withPerMethodLifecycle(false)), so mails are counted
        // from this baseline rather than from zero.
        int mails = greenMail.getReceivedMessages().length;
        String keyword = hvps111("700100200300", "for SANCTION list");
        String blacklisted = hvps111("BLACK001", "goods");
        for (String id : new String[]{keyword, blacklisted}) {
            assertEquals(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value, status(id));
            assertNull(t24Message(id));
        }
        assertEquals(mails + 2, greenMail.getReceivedMessages().length);
        // The keyword entry was processed first, so the first new mail is expected to name it.
        assertTrue(GreenMailUtil.getBody(greenMail.getReceivedMessages()[mails]).contains(keyword));
    }

    @Test
    void hvps112IsRecordedAndChecked() {
        String id = uid("I");
        // The CP2_HVPS112 row is seeded directly with status '00' and amount 500, because no
        // helper exists for this table.
        jdbc.update("INSERT INTO CP2_HVPS112 (ID,PKG_ID,STATUS,AMOUNT) VALUES (?,?,'00',500)", id, "P" + id);
        storeTxn(id, "hvps.112.001.01", "2", 500);
        receive("cnaps_hvps_112_t24_2000", "hvps.112.001.01", message("hvps.112.001.01", "PKG_ID", "P" + id, "700100200300", "goods"));
        assertEquals(Cnaps2Dict.CS_CUST_TXN_STATUS.PENDING.value,
                jdbc.queryForObject("SELECT STATUS FROM CS_CUST_TXN WHERE ID = ?", String.class, id));
        // Exactly one CS_STP_DETAIL row per core id shows the check ran once.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM CS_STP_DETAIL WHERE CORE_ID = ?", Integer.class, id));
    }

    @Test
    void beps121BatchChecksEachEntry() throws Exception {
        String[] ids = {uid("B"), uid("B")};
        for (String id : ids) {
            // The PKG_ID of each row is built as "20261223"+id, so each entry has its own package
            // id, while DTL_NO "D"+id links it to its batch entry.
            jdbc.update("INSERT INTO CP2_BEPS121 (ID,DTL_NO,PKG_ID,STATUS,AMOUNT,BIZ_TYPE_CODE,BIZ_CTGY_CODE,CURCD) VALUES (?,?,?,'00',700,'A100','02102','CNY')", id, "D" + id, "20261223" + id);
            storeTxn(id, "beps.121.001.01", "2", 700);
        }
        // The batch head has PKG_ID "X" and no payee or remark. The entries under TRANS_INFOS
        // carry the DTL_NOs.
        Map<String, Object> batch = message("beps.121.001.01", "PKG_ID", "X", null, null);
        batch.put("TRANS_INFOS", new Object[]{message("", "DTL_NO", "D" + ids[0], "700100200300", "goods"),
                message("", "DTL_NO", "D" + ids[1], "700100200300", "TERROR")});
        receive("cnaps_beps_121_t24_2000", "beps.121.001.01", batch);
        assertEquals(Cnaps2Dict.CP2_STATUS.CHECKSUCCESS.value, status(ids[0]));
        assertNotNull(t24Message(ids[0]));
        assertEquals(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value, status(ids[1]));
        assertNull(t24Message(ids[1]));
    }

    @Test
    void saps604SendsT24Txn1001() throws Exception {
        String id = uid("S");
        storeTxn(id, "hvps.111.001.01", "1", 100);
        // The PROC_INFO set on CP2_TXN is expected back as rejectInfo in the message sent to T24.
        jdbc.update("UPDATE CP2_TXN SET PROC_INFO = '账户不符' WHERE CORE_ID = ?", id);
        receive("cnaps_Saps_604_t24_1001", "saps.604.001.01", id);
        assertTrue(t24Message(id).contains("<rejectInfo>账户不符</rejectInfo>"));
    }
}
