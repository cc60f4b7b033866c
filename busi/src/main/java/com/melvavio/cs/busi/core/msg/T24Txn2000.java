/*
 * T24 2000 message: an inward payment to be credited, written as XML with Simple XML. amount is
 * in cents.
 */
package com.melvavio.cs.busi.core.msg;

import lombok.Setter;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Only setters are generated. Simple XML reads the private fields by reflection when it writes the
 * XML, so no getters are needed, and an optional field left null is not written out.
 */
@Setter
@Root(name = "T24Txn2000")
public class T24Txn2000 {
    @Element(required = false) private String txnCode;
    @Element(required = false) private String txnType;
    @Element(required = false) private String source;
    @Element(required = false) private String brNo;
    @Element(required = false) private String seqNo;
    @Element(required = false) private String cpgRefno;
    @Element(required = false) private String pkgId;
    @Element(required = false) private String pkgNo;
    /**
     * Direction code. Cnaps2Dict.DRCT_TYPE uses "1" for send and "2" for receive.
     */
    @Element(required = false) private String drct;
    @Element(required = false) private String workdate;
    @Element(required = false) private String senderDatetime;
    @Element(required = false) private String e2eId;
    /**
     * Unlike the text in T24Txn1000, this field and amount are Long and are written as plain
     * digits.
     */
    @Element(required = false) private Long dtlNum;
    @Element(required = false) private String bizTypeCode;
    @Element(required = false) private String bizCtgyCode;
    @Element(required = false) private String downstreamTxnType;
    @Element(required = false) private String curcd;
    /**
     * Whole cents, so an hvps.111 AMOUNT of "1234.56" yuan is 123456 here.
     */
    @Element(required = false) private Long amount;
    @Element(required = false) private String cdIndicator;
    @Element(required = false) private String payerName;
    @Element(required = false) private String payerAddr;
    @Element(required = false) private String payerActno;
    @Element(required = false) private String payerAccBrno;
    @Element(required = false) private String payerAccBrname;
    @Element(required = false) private String payerBrno;
    @Element(required = false) private String payeeName;
    @Element(required = false) private String payeeAddr;
    @Element(required = false) private String payeeActno;
    @Element(required = false) private String payeeAccBrno;
    @Element(required = false) private String payeeAccBrname;
    @Element(required = false) private String payeeBrno;
    /**
     * remarks and remarks2 match REMARKS and REMARKS2. memo and memo2 match MEMO and MEMO2, which
     * only hvps.111 carries.
     */
    @Element(required = false) private String remarks;
    @Element(required = false) private String remarks2;
    @Element(required = false) private String memo;
    @Element(required = false) private String memo2;
}
