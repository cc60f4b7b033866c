/*
 * Row of CS_BALANCE_DETAIL: an amount counted for a corporate-to-individual payment.
 */
package com.melvavio.cs.busi.dal.model;

import lombok.Data;

@Data
public class CsBalanceDetail {
    private String id;
    private String coreId;
    private String vdate;
    private String payeeActno;
    private String payeeName;
    private String cdIndicator;
    private String drct;
    private String cor2ind;
    private String mdTime;
    private String status;
    private Long amount;
}
