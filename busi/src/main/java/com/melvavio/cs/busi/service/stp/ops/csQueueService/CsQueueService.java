/*
 * Appends a transaction to a queue table. It reads the current highest order id and builds a
 * CsTxnQueue row from the entry's core id and amount, with a generated id, the next order id and
 * the current time as both create and update time. It then inserts that row, one entry at a time so
 * that no two rows get the same order id.
 */
package com.melvavio.cs.busi.service.stp.ops.csQueueService;

import com.melvavio.cpg.util.DateUtil;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.dal.mapper.CsTxnQueueMapper;
import com.melvavio.cs.busi.dal.mapper.ext.CsTxnQueueExtMapper;
import com.melvavio.cs.busi.dal.model.CsTxnQueue;
import com.melvavio.cs.busi.utils.ServiceUtil;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 交易流水入队列
 *
 */
@Service
public class CsQueueService {
    private final static Logger log = LoggerFactory.getLogger(CsQueueService.class);
    @Resource
    CsTxnQueueMapper csTxnQueueMapper;

    @Resource
    CsTxnQueueExtMapper csTxnQueueExtMapper;
    @Resource
    private ServiceUtil serviceUtil;

    public synchronized void saveCsQueue(CheckModel entry) {

        int maxOrderId = csTxnQueueExtMapper.selectMaxOrderId();
        CsTxnQueue record = new CsTxnQueue();
        record.setId(serviceUtil.genId("SYSM"));
        record.setCoreId(entry.getCoreId());
        record.setAmount(entry.getAmount());
        // Order id is the stored maximum plus one, so with a stored maximum of 7 this row gets 8;
        // the int result is wrapped into a BigDecimal for the record.
        record.setOrderId(new BigDecimal(maxOrderId+1));
        record.setCreateDt(DateUtil.getTimeCurrent());
        record.setUpdateDt(DateUtil.getTimeCurrent());
        csTxnQueueMapper.insertSelective(record);

    }
}
