-- Seed rows a run needs (re-runnable). Bank 561290000015 is this bank (branch BEJ); amounts in cents.

INSERT IGNORE INTO CS_BALANCE (ID, SETTLE_BALANCE, BEPS_BALANCE, CS_UPDATE_DT) VALUES (1, 100000000, 100000000, '20261223000000');

INSERT IGNORE INTO CPG_BRANCH (BRNO, PRE_BRNO, CPG_DATE) VALUES ('BEJ', 'BEJ', '20261223');

INSERT IGNORE INTO CPG_BRANCH_ORGAN (BRNO, BANK_CODE, SYS_TYPE) VALUES
    ('BEJ', '561290000015', 'HVPS'), ('BEJ', '561290000015', 'BEPS'),
    ('BEJ', '561290000015', 'CPS2'), ('BEJ', '561290000015', 'SAPS');

INSERT IGNORE INTO CPG_ORGAN (BANK_CODE, SYS_TYPE, CUR_SYS_DATE, CUR_SYS_STATUS, OP_TYPE) VALUES
    ('561290000015', 'HVPS', '20261223', '10', 'OT00'), ('561290000015', 'BEPS', '20261223', '10', 'OT00'),
    ('561290000015', 'CPS2', '20261223', '10', 'OT00'), ('561290000015', 'SAPS', '20261223', '10', 'OT00');

INSERT IGNORE INTO CP2_CNAPSBANK (BANK_CODE, ORG_FULLNAME, ST_BRNO) VALUES
    ('561290000015', 'Melvavio Bank Beijing Branch', '561290000015'),
    ('102100099996', 'Payee Bank Head Office', '102100099996');

INSERT IGNORE INTO CPG_SYSPARA (ORG_NO, PARA_CODE, SYS_FLG, PARA_VALUE) VALUES
    ('561290000015', '0523', 'CPS2', 'Outward CNY payment (T24) failed STP. Amount: $amount, date: $txnDate, seq no: $seqNo, reason: $stpCheckReason'),
    ('561290000015', '0524', 'CPS2', 'Outward CNY payment (CPG entry) failed STP. Amount: $amount, date: $txnDate, ref: $seqNo, reason: $stpCheckReason'),
    ('561290000015', '0525', 'CPS2', 'Inward CNY payment from $payerBankName failed STP. Amount: $amount, work date: $workDate, CPG ref: $cpgRefNo, reason: $stpCheckReason'),
    ('561290000015', '0526', 'CPS2', '$reconType reconciliation of $reconDate: $reconResult. Bank requests $totalBankReqCount/$totalBankReqAmount, PBOC requests $totalPbocRegCount/$totalPbocRegAmount, bank responses $totalBankRspCount/$totalBankRspAmount, PBOC responses $totalPbocRspCount/$totalPbocRspAmount'),
    ('561290000015', '0527', 'CPS2', 'Transactions not packed on CPG date $cpgDate');

INSERT IGNORE INTO CPG_MAIL_CFG (ID, EVENT_KEY, RECIPIENTS, CC, MAIL_SUBJECT, BRNO, IS_EFFECT) VALUES
    ('1', 'E001', 'ops@localhost', NULL, 'STP check failed (outward)', 'BEJ', '10'),
    ('2', 'E002', 'ops@localhost', NULL, 'STP check failed (inward)', 'BEJ', '10'),
    ('3', 'E003', 'ops@localhost', NULL, 'Reconciliation not balanced', 'BEJ', '10'),
    ('4', 'E004', 'ops@localhost', NULL, 'Transactions not packed', 'BEJ', '10');

INSERT IGNORE INTO CPG_STP_CTL (CTL_NAME, CTL_VALUE, STATUS) VALUES
    ('inwardCheckKeyword', 'SANCTION,TERROR', '1'),
    ('inwardCheckNRA', NULL, '1'),
    ('inwardCheckRefund', NULL, '1'),
    ('inwardCheckBlacklist', NULL, '1'),
    ('outwardCheckSuspiciousDuplication', NULL, '1'),
    ('outwardCheckKeyword', 'SANCTION,TERROR', '1'),
    ('outwardCheckAmountLarge', '5000000', '1'),
    ('outwardCheckCorporate2Individual', '5000000', '1'),
    ('outwardCheckBlacklist', NULL, '1'),
    ('outwardCheckPosition', NULL, '1');
