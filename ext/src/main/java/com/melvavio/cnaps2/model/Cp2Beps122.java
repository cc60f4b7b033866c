/*
 * Row of CP2_BEPS122: one entry of a beps.122 batch, sharing its id with CP2_TXN.CORE_ID.
 */
package com.melvavio.cnaps2.model;

import lombok.Data;

@Data
public class Cp2Beps122 {
    private String id;
    private String pkgId;
    private String dtlNo;
    private String status;
    private String bizCtgyCode;
    private String bizTypeCode;
    private String curcd;
    private String payerName;
    private String payerAddr;
    private String payerActno;
    private String payerAccBrno;
    private String payerBrno;
    private String payeeName;
    private String payeeAddr;
    private String payeeActno;
    private String payeeAccBrno;
    private String payeeBrno;
    private Long amount;
}
