/*
 * T24 1000 request: an outward high-value payment sent by T24 as XML, read with Simple XML
 * (non-strict). Absent elements stay null; amount is a decimal string in yuan.
 */
package com.melvavio.cs.busi.core.msg;

import lombok.Getter;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Only getters are generated. Simple XML fills the private fields by reflection, so nothing
 * outside the class can change a parsed request.
 */
@Getter
@Root(name = "T24Txn1000", strict = false)
public class T24Txn1000 {
    @Element(required = false) private String seqNo;
    @Element(required = false) private String upstreamTxnType;
    @Element(required = false) private String upstreamValdate;
    @Element(required = false) private String txnType;
    @Element(required = false) private String returnType;
    @Element(required = false) private String returnOriPkgId;
    @Element(required = false) private String returnReason;
    @Element(required = false) private String pkgId;
    @Element(required = false) private String senderDatetime;
    /**
     * dtlNum is text here, while T24Txn2000 carries it as a Long.
     */
    @Element(required = false) private String dtlNum;
    @Element(required = false) private String stMtd;
    @Element(required = false) private String e2eId;
    @Element(required = false) private String bizPriority;
    @Element(required = false) private String curcd;
    /**
     * Kept as text. A value such as "1234.56" yuan has to become 123456 before it fits
     * T24Txn2000's Long amount in cents.
     */
    @Element(required = false) private String amount;
    @Element(required = false) private String actnoType;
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
     * agency1, agency2 and their names have no counterpart in T24Txn2000.
     */
    @Element(required = false) private String agency1;
    @Element(required = false) private String agency1Name;
    @Element(required = false) private String agency2;
    @Element(required = false) private String agency2Name;
    @Element(required = false) private String remarks;
    @Element(required = false) private String remarks2;
    /**
     * memo and memo2 line up with MEMO and MEMO2 of hvps.111. hvps.112 has only the two remarks
     * fields.
     */
    @Element(required = false) private String memo;
    @Element(required = false) private String memo2;
}
