/*
 * Row of CP2_TXN: one CNAPS2 transaction, keyed by its core id.
 */
package com.melvavio.cnaps2.model;

import lombok.Data;

@Data
public class Cp2Txn {
    private String coreId;
    private String brno;
    private String sysCode;
    private String source;
    private String pkgno;
    private String msgId;
    private String drct;
    private String dest;
    private String status;
    /**
     * The STP tests expect COM_STATUS to read PACK once an outward beps.122 is sent.
     */
    private String comStatus;
    /**
     * After a failed check, the STP tests expect NSTP_TYPE to hold the EXCEPTION code.
     */
    private String nstpType;
    private String nstpRemarks;
    private String errDesc;
    private String procCode;
    private String procInfo;
    private String internalId1;
    private String custFlag1;
    /**
     * RulesTest fills vdate, together with the payer and payee accounts, the payee branch, the
     * amount and the payee name, to make the duplication check fail.
     */
    private String vdate;
    private String workdate;
    private String mdTime;
    private String bizCtgyCode;
    private String bizTypeCode;
    private String curcd;
    private Long amount;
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
    private String sndStBrno;
    private String rcvStBrno;
    private String oriId;
    private String oriPkgId;
    private String oriSender;
    private String oriTypeCode;
}
