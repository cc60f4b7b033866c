/*
 * Row of CS_BALANCE: the position figures (amounts in cents); row 1 is the one in use.
 */
package com.melvavio.cs.busi.dal.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class CsBalance {
    private BigDecimal id;
    private Long settleBalance;
    private Long bepsLoadAmount;
    private Long position;
    private Long reserve;
    private Long csHvpsBalanceD;
    private Long csHvpsBalanceC;
    private Long bepsBalance;
    private Long csBepsBalanceD;
    private Long csBepsBalanceC;
    private Long bepsPreloadAmount;
    private String csUpdateDt;
}
