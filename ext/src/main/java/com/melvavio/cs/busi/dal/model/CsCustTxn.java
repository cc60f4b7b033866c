/*
 * Row of CS_CUST_TXN: a customer transaction as received or sent.
 */
package com.melvavio.cs.busi.dal.model;

import lombok.Data;

@Data
public class CsCustTxn {
    /**
     * The value that CsCustTxnExample.andIdEqualTo matches in updateByExampleSelective, and that
     * selectCustTxn and updateCustTxnStatusById look rows up by.
     */
    private String id;
    private String btId;
    private String sysCode;
    private String brno;
    private String source;
    private String pkgno;
    private String drct;
    /**
     * A plain string code: putCustStatus writes "21", and updateCustTxnStatusById writes any value
     * it is given.
     */
    private String status;
    private String stpFlag;
    private String nstpType;
    private String txndate;
    private String workdate;
    private String edTime;
    private String upstreamId;
    private String upstreamTxnType;
    private String bizTypeCode;
    private String bizCtgyCode;
    private String curcd;
    private String payerActnoType;
    private String sndStBrno;
    private String rcvStBrno;
    private String remarks;
    private String oriPkgId;
    private String refundReason;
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
    /**
     * A boxed Long, so it can be null and must be checked before unboxing arithmetic.
     */
    private Long amount;
}
