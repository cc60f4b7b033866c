/*
 * MyBatis mapper of CS_TXN_QUEUE (SQL in mapper/CsTxnQueueMapper.xml).
 */
package com.melvavio.cs.busi.dal.mapper;

import com.melvavio.cs.busi.dal.model.CsTxnQueue;

public interface CsTxnQueueMapper {

    int insertSelective(CsTxnQueue record);
}
