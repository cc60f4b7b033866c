/*
 * MyBatis mapper of CP2_BEPS121 (SQL in mapper/Cp2Beps121Mapper.xml).
 */
package com.melvavio.cnaps2.mapper;

import com.melvavio.cnaps2.model.Cp2Beps121;
import com.melvavio.mybatis.ext.plugin.Lock;
import org.apache.ibatis.annotations.Param;

public interface Cp2Beps121Mapper {

    /** With Lock.forUpdate the row stays locked until the transaction ends. */
    Cp2Beps121 selectByPrimaryKey(@Param("id") String id, @Param("lock") Lock lock);

    int updateByPrimaryKey(Cp2Beps121 record);
}
