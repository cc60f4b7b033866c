/*
 * MyBatis mapper: CS_TXN_QUEUE reads (SQL in mapper/CsTxnQueueExtMapper.xml).
 */
package com.melvavio.cs.busi.dal.mapper.ext;

public interface CsTxnQueueExtMapper {

    /** Highest ORDER_ID in the queue, 0 when the queue is empty. */
    int selectMaxOrderId();
}
