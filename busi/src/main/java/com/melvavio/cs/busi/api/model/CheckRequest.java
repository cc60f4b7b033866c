/*
 * Input of one STP check. Each request4* factory fills the fields its check reads and names the
 * check type, whose text is the check's bean name and CPG_STP_CTL name.
 */
package com.melvavio.cs.busi.api.model;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok generates the getters, equals, hashCode and toString. With chain = true each setter
 * returns this, which lets every factory below build its request in one expression.
 */
@Data
@Accessors(chain = true)
public class CheckRequest {

    public enum CHECK_TYPE {
        INWARD_CHECK_KEYWORD("inwardCheckKeyword"), INWARD_CHECK_NRA("inwardCheckNRA"),
        INWARD_CHECK_REFUND("inwardCheckRefund"), INWARD_CHECK_BLACKLIST("inwardCheckBlacklist"),
        OUTWARD_CHECK_SUSPICIOUS_DUPLICATION("outwardCheckSuspiciousDuplication"),
        OUTWARD_CHECK_KEYWORD("outwardCheckKeyword"), OUTWARD_CHECK_AMOUNT_LARGE("outwardCheckAmountLarge"),
        OUTWARD_CHECK_CORPORATE2INDIVIDUAL("outwardCheckCorporate2Individual"),
        OUTWARD_CHECK_BLACKLIST("outwardCheckBlacklist"), OUTWARD_CHECK_POSITION("outwardCheckPosition");
        public final String text;
        CHECK_TYPE(String text) { this.text = text; }
    }

    /**
     * Every factory sets this through of(), so each request built here names exactly one check.
     */
    private CHECK_TYPE checkType;
    /**
     * No factory here sets coreId, so it stays null unless a caller sets it.
     */
    private String coreId;
    /**
     * Text read by the keyword checks, inward and outward. The setter keeps the caller's array
     * reference.
     */
    private String[] texts;
    private String bizTypeCode;
    private String custFlag;
    private String payerAccount;
    /**
     * Payee account. It is the one field set by the NRA, both blacklist, the duplication and the
     * corporate-to-individual requests, and STPCheckExt screens it.
     */
    private String beneAccount;
    private String beneBank;
    private String beneName;
    private String valueDate;
    private Long amount;

    private static CheckRequest of(CHECK_TYPE type) {
        return new CheckRequest().setCheckType(type);
    }

    public static CheckRequest request4InKeyword(String[] texts) {
        return of(CHECK_TYPE.INWARD_CHECK_KEYWORD).setTexts(texts);
    }

    public static CheckRequest request4InNRA(String payeeActno) {
        return of(CHECK_TYPE.INWARD_CHECK_NRA).setBeneAccount(payeeActno);
    }

    public static CheckRequest request4InRefund(String bizTypeCode) {
        return of(CHECK_TYPE.INWARD_CHECK_REFUND).setBizTypeCode(bizTypeCode);
    }

    public static CheckRequest request4InBlacklist(String payeeActno) {
        return of(CHECK_TYPE.INWARD_CHECK_BLACKLIST).setBeneAccount(payeeActno);
    }

    /**
     * Fills the six fields countDuplicate matches on. vdate becomes valueDate, payeeBrno becomes
     * beneBank and payeeName becomes beneName.
     */
    public static CheckRequest request4OutSuspiciousDuplication(String payerActno, String payeeActno, String payeeBrno,
                                                                Long amount, String vdate, String payeeName) {
        return of(CHECK_TYPE.OUTWARD_CHECK_SUSPICIOUS_DUPLICATION).setPayerAccount(payerActno).setBeneAccount(payeeActno)
                .setBeneBank(payeeBrno).setAmount(amount).setValueDate(vdate).setBeneName(payeeName);
    }

    public static CheckRequest request4OutKeyword(String[] texts) {
        return of(CHECK_TYPE.OUTWARD_CHECK_KEYWORD).setTexts(texts);
    }

    public static CheckRequest request4OutAmountLarge(Long amount) {
        return of(CHECK_TYPE.OUTWARD_CHECK_AMOUNT_LARGE).setAmount(amount);
    }

    /**
     * custFlag1 is stored as custFlag. The payee account and value date set here pick the daily
     * total that sumLiveC2iAmount returns.
     */
    public static CheckRequest request4OutCorporate2Individual(String custFlag1, String payeeActno, String payeeName,
                                                               String vdate, Long amount) {
        return of(CHECK_TYPE.OUTWARD_CHECK_CORPORATE2INDIVIDUAL).setCustFlag(custFlag1).setBeneAccount(payeeActno)
                .setBeneName(payeeName).setValueDate(vdate).setAmount(amount);
    }

    public static CheckRequest request4OutBlackList(String payeeActno) {
        return of(CHECK_TYPE.OUTWARD_CHECK_BLACKLIST).setBeneAccount(payeeActno);
    }

    /**
     * Only the type and amount are set, and every other field stays null.
     */
    public static CheckRequest request4OutPosition(Long amount) {
        return of(CHECK_TYPE.OUTWARD_CHECK_POSITION).setAmount(amount);
    }
}
