/*
 * MyBatis mapper of CP2_HVPS111 (SQL in mapper/Cp2Hvps111Mapper.xml).
 */
package com.melvavio.cnaps2.mapper;

import com.melvavio.cnaps2.model.Cp2Hvps111;
import com.melvavio.mybatis.ext.plugin.Lock;
import org.apache.ibatis.annotations.Param;

public interface Cp2Hvps111Mapper {

    /** With Lock.forUpdate the row stays locked until the transaction ends. */
    Cp2Hvps111 selectByPrimaryKey(@Param("id") String id, @Param("lock") Lock lock);

    int insertSelective(Cp2Hvps111 record);

    int updateByPrimaryKey(Cp2Hvps111 record);
}
