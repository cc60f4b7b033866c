/*
 * Shared set-up of the job tests: the whole program against the MariaDB of .ci/run, GreenMail as
 * the SMTP server on 3025, the T24 stand-in writing into target/t24-test and one blacklisted
 * account for the screening stand-in; plus seeding of stored transactions.
 */
package com.melvavio.cs.busi;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(properties = {"stub.t24.dir=target/t24-test", "stub.screening.blacklist=BLACK001"})
public abstract class JobTestSupport {

    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP).withPerMethodLifecycle(false);

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);

    @Autowired
    protected JdbcTemplate jdbc;

    protected static String uid(String prefix) {
        return prefix + SEQ.incrementAndGet();
    }

    /** The message the T24 stand-in kept for this reference, or null when none went to T24. */
    protected static String t24Message(String ref) throws IOException {
        Path dir = Paths.get("target/t24-test");
        if (!Files.isDirectory(dir)) {
            return null;
        }
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String s = new String(Files.readAllBytes(f), "UTF-8");
                if (s.contains("<seqNo>" + ref + "</seqNo>")) {
                    return s;
                }
            }
        }
        return null;
    }

    /** A stored hvps.111 (CP2_HVPS111 and CP2_TXN with the same id) as the front end leaves it. */
    protected String storeHvps111(String id, String pkgId, String drct, long amount) {
        jdbc.update("INSERT INTO CP2_HVPS111 (ID,PKG_ID,STATUS,DRCT,AMOUNT,BIZ_CTGY_CODE,BIZ_TYPE_CODE,CURCD,WORKDATE,PAYEE_ACTNO)"
                + " VALUES (?,?,'00',?,?,'02102','A100','CNY','20261223','700100200300')", id, pkgId, drct, amount);
        storeTxn(id, "hvps.111.001.01", drct, amount);
        return id;
    }

    protected void storeTxn(String id, String pkgno, String drct, long amount) {
        jdbc.update("INSERT INTO CP2_TXN (CORE_ID,BRNO,SOURCE,PKGNO,MSG_ID,DRCT,AMOUNT,WORKDATE,VDATE,PAYER_BRNO,CURCD,INTERNAL_ID1)"
                + " VALUES (?,'BEJ','CPG',?,?,?,?,'20261223','20261223','102100099996','CNY',?)", id, pkgno, id, drct, amount, id);
    }

    protected String status(String coreId) {
        return jdbc.queryForObject("SELECT STATUS FROM CP2_TXN WHERE CORE_ID = ?", String.class, coreId);
    }

    protected void setBalance(long settle) {
        jdbc.update("UPDATE CS_BALANCE SET SETTLE_BALANCE = ?, BEPS_BALANCE = ?, BEPS_LOAD_AMOUNT = 0, POSITION = 0, RESERVE = 0,"
                + " CS_HVPS_BALANCE_D = 0, CS_HVPS_BALANCE_C = 0, CS_BEPS_BALANCE_D = 0, CS_BEPS_BALANCE_C = 0, BEPS_PRELOAD_AMOUNT = 0"
                + " WHERE ID = 1", settle, settle);
    }
}
