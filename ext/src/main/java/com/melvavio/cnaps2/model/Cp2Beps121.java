/*
 * Row of CP2_BEPS121: one entry of a beps.121 batch, sharing its id with CP2_TXN.CORE_ID.
 */
package com.melvavio.cnaps2.model;

import lombok.Data;

@Data
public class Cp2Beps121 {
    private String id;
    private String pkgId;
    private String status;
    private String bizCtgyCode;
    private String bizTypeCode;
    private String curcd;
    private String payerName;
    private String payerAddr;
    private String payerActno;
    private String payerAccBrno;
    private String payeeName;
    private String payeeActno;
    private String payeeAccBrno;
    private String remark;
    private Long amount;
}
