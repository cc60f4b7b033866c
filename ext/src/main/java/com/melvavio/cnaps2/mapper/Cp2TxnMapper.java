/*
 * MyBatis mapper of CP2_TXN (SQL in mapper/Cp2TxnMapper.xml).
 */
package com.melvavio.cnaps2.mapper;

import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.mybatis.ext.plugin.Lock;
import org.apache.ibatis.annotations.Param;

public interface Cp2TxnMapper {

    /** With Lock.forUpdate the row stays locked until the transaction ends; null reads plainly. */
    Cp2Txn selectByPrimaryKey(@Param("coreId") String coreId, @Param("lock") Lock lock);

    default Cp2Txn selectByPrimaryKey(String coreId) {
        return selectByPrimaryKey(coreId, null);
    }

    int insert(Cp2Txn record);

    int updateByPrimaryKey(Cp2Txn record);

    int updateByPrimaryKeySelective(Cp2Txn record);
}
