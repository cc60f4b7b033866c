/*
 * Row of CS_TXN_QUEUE: a transaction waiting for position, in order id order.
 */
package com.melvavio.cs.busi.dal.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class CsTxnQueue {
    private String id;
    private String coreId;
    private String createDt;
    private String updateDt;
    private Long amount;
    private BigDecimal orderId;
}
