/*
 * Row of CS_STP_DETAIL: one STP check run and its outcome.
 */
package com.melvavio.cs.busi.dal.model;

import lombok.Data;

@Data
public class CsStpDetail {
    private String id;
    private String coreId;
    private String source;
    private String target;
    private String direct;
    private String msgType;
    private String oprType;
    private String status;
    private String statusDesc;
    private String txnStatus;
    private String txnDesc;
    private String createDt;
    private String updateDt;
    private Long amount;
}
