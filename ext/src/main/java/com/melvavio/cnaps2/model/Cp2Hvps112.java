/*
 * Row of CP2_HVPS112: one hvps.112 payment, sharing its id with CP2_TXN.CORE_ID.
 */
package com.melvavio.cnaps2.model;

import lombok.Data;

@Data
public class Cp2Hvps112 {
    private String id;
    private String pkgNo;
    private String pkgId;
    private String status;
    private String drct;
    private String workdate;
    private String sndTime;
    private String stMtd;
    private String e2eId;
    private String bizCtgyCode;
    private String bizTypeCode;
    private String curcd;
    private String bizPriority;
    private String payerName;
    private String payerAddr;
    private String payerActno;
    private String payerAccBrno;
    private String payerAccBrname;
    private String payerBrno;
    private String payeeName;
    private String payeeAddr;
    private String payeeActno;
    private String payeeAccBrno;
    private String payeeAccBrname;
    private String payeeBrno;
    private String payerStBrno;
    private String payeeStBrno;
    private String remarks;
    private String remarks2;
    private String agency1;
    private String agency1name;
    private String agency2;
    private String agency2name;
    private String rejectInfo;
    private String returnOriPkgId;
    private String returnOriSender;
    private String returnOriMsgType;
    private String returnReason;
    private String resendFlag;
    private String txTime;
    private String statTime;
    /**
     * amount is a Long, so it is null when unset rather than 0.
     */
    private Long amount;
    /**
     * dtlNum is an Integer here but a Long in Cp2Hvps111, so a copy from there narrows the value
     * and wraps past Integer.MAX_VALUE.
     */
    private Integer dtlNum;
}
