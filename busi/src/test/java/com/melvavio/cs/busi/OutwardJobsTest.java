/*
 * Outward T24 1000 job: the request is recorded, checked and, by the position against CS_BALANCE
 * id 1, recorded there and marked for packing; later value dates wait, returns follow their payment.
 */
package com.melvavio.cs.busi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cs.busi.service.outward.msgSend.MsgSendService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Each test posts a T24Txn1000 XML to the "1000" sender and reads back the CP2_TXN row found by
 * seqNo.
 */
class OutwardJobsTest extends JobTestSupport {

    /**
     * All MsgSendService beans are injected. request picks the one whose getMsgType is "1000", and
     * get() throws when none is found.
     */
    @Autowired
    List<MsgSendService> senders;

    /**
     * The default payee bank is 102100099996. Tests that expect a check failure pass 999999999999
     * instead.
     */
    private Map<String, Object> request(String seqNo, String type, String valdate, String extra) {
        return request(seqNo, type, valdate, "102100099996", extra);
    }

    /**
     * payerActno is set to seqNo, so no two requests share a payer account and the duplication
     * check cannot match an earlier request. The amount 1500.00 is stored as 150000 cents.
     */
    private Map<String, Object> request(String seqNo, String type, String valdate, String payeeBank, String extra) {
        MsgSendService t1000 = senders.stream().filter(s -> "1000".equals(s.getMsgType())).findFirst().get();
        return t1000.execute("<T24Txn1000><seqNo>" + seqNo + "</seqNo><upstreamTxnType>" + type + "</upstreamTxnType>"
                + "<upstreamValdate>" + valdate + "</upstreamValdate><txnType>02102</txnType><curcd>CNY</curcd>"
                + "<amount>1500.00</amount><payerName>Payer Co</payerName><payerActno>" + seqNo + "</payerActno>"
                + "<payerAccBrno>561290000015</payerAccBrno><payerBrno>561290000015</payerBrno><payeeName>Payee Ltd</payeeName>"
                + "<payeeActno>6222000099998888</payeeActno><payeeAccBrno>" + payeeBank + "</payeeAccBrno>"
                + "<payeeBrno>" + payeeBank + "</payeeBrno>" + extra + "</T24Txn1000>");
    }

    /**
     * queryForMap throws unless exactly one CP2_TXN row has this INTERNAL_ID1.
     */
    private Map<String, Object> txnBySeq(String seqNo) {
        return jdbc.queryForMap("SELECT * FROM CP2_TXN WHERE INTERNAL_ID1 = ?", seqNo);
    }

    @Test
    void passingRequestIsRecordedAgainstTheBalance() {
        // setBalance zeroes the HVPS credit total and sets a large settle balance, so the position
        // allows the payment.
        setBalance(100000000L);
        String seq = uid("FT");
        request(seq, "OTCN", "20261223", "");
        assertEquals(Cnaps2Dict.CP2_STATUS.CHECKSUCCESS.value, txnBySeq(seq).get("STATUS"));
        // The credit total goes from 0 to 150000, the request amount in cents.
        assertEquals(150000L, jdbc.queryForObject("SELECT CS_HVPS_BALANCE_C FROM CS_BALANCE WHERE ID = 1", Long.class));
    }

    @Test
    void parallelRequestsKeepTheirOwnRecords() throws Exception {
        setBalance(100000000L);
        // Six requests run at once against the same balance row. Each must still end with its own
        // CP2_TXN row in CHECKSUCCESS.
        ExecutorService pool = Executors.newFixedThreadPool(6);
        List<String> seqs = new ArrayList<>();
        List<Future<?>> calls = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            String seq = uid("FT");
            seqs.add(seq);
            calls.add(pool.submit(() -> request(seq, "OTCN", "20261223", "")));
        }
        for (Future<?> call : calls) {
            // get() rethrows any failure raised inside a worker thread.
            call.get();
        }
        pool.shutdown();
        for (String seq : seqs) {
            assertEquals(Cnaps2Dict.CP2_STATUS.CHECKSUCCESS.value, txnBySeq(seq).get("STATUS"));
        }
    }

    @Test
    void laterValueDateWaits() {
        String seq = uid("FT");
        // OTBN goes out as hvps.112. With value date 20261224 the test expects the transaction to
        // wait for that date instead of being packed.
        request(seq, "OTBN", "20261224", "");
        Map<String, Object> txn = txnBySeq(seq);
        assertEquals(Cnaps2Dict.CP2_STATUS.PROCESS_WAIT_SPECIFIED_DATE.value, txn.get("STATUS"));
        assertEquals("hvps.112.001.01", txn.get("PKGNO"));

        String unknownPayeeBank = uid("FT");
        // The unknown payee bank 999999999999 makes the same request fail its checks.
        request(unknownPayeeBank, "OTBN", "20261224", "999999999999", "");
        assertEquals(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value, txnBySeq(unknownPayeeBank).get("STATUS"));
    }

    @Test
    void returnReversesItsPayment() {
        String original = uid("O");
        storeTxn(original, "hvps.112.001.01", "2", 150000);
        // The original payment is set to status '16' with distinct accounts, so the test can check
        // that the return swaps them.
        jdbc.update("UPDATE CP2_TXN SET STATUS = '16', PAYER_ACTNO = 'ORIPAYER', PAYEE_ACTNO = 'ORIPAYEE' WHERE CORE_ID = ?", original);
        String seq = uid("FT");
        // A CTR return pointing at the original is expected to become an A105 hvps.112 with ORI_ID
        // set, payer and payee swapped, and the original set to REFUNDED.
        request(seq, "OTCN", "20261223", "<returnType>CTR</returnType><returnOriPkgId>" + original + "</returnOriPkgId>");
        Map<String, Object> txn = txnBySeq(seq);
        assertEquals("hvps.112.001.01", txn.get("PKGNO"));
        assertEquals(original, txn.get("ORI_ID"));
        assertEquals("A105", txn.get("BIZ_TYPE_CODE"));
        assertEquals("ORIPAYEE", txn.get("PAYER_ACTNO"));
        assertEquals("ORIPAYER", txn.get("PAYEE_ACTNO"));
        assertEquals(Cnaps2Dict.CP2_STATUS.REFUNDED.value, status(original));

        String kept = uid("O");
        storeTxn(kept, "hvps.112.001.01", "2", 150000);
        jdbc.update("UPDATE CP2_TXN SET STATUS = '16' WHERE CORE_ID = ?", kept);
        String failed = uid("FT");
        // A return that fails its checks must leave its original payment at '16'.
        request(failed, "OTCN", "20261223", "999999999999", "<returnType>CTR</returnType><returnOriPkgId>" + kept + "</returnOriPkgId>");
        assertEquals(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value, txnBySeq(failed).get("STATUS"));
        assertEquals("16", status(kept));
    }

    @Test
    void unknownUpstreamTypeIsRefusedAfterRecording() {
        String seq = uid("FT");
        // XXXX is not among the upstream types in CsEnum, so the call throws, yet the CS_CUST_TXN
        // row for this seq must already exist.
        assertThrows(RuntimeException.class, () -> request(seq, "XXXX", "20261223", ""));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM CS_CUST_TXN WHERE UPSTREAM_ID = ?", Integer.class, seq));
    }
}
