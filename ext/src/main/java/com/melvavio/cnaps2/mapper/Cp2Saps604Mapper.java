/*
 * MyBatis mapper of CP2_SAPS604 (SQL in mapper/Cp2Saps604Mapper.xml).
 */
package com.melvavio.cnaps2.mapper;

import com.melvavio.cnaps2.model.Cp2Saps604;
import com.melvavio.mybatis.ext.plugin.Lock;
import org.apache.ibatis.annotations.Param;

public interface Cp2Saps604Mapper {

    /** With Lock.forUpdate the row stays locked until the transaction ends. */
    Cp2Saps604 selectByPrimaryKey(@Param("id") String id, @Param("lock") Lock lock);
}
