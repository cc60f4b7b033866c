/*
 * MyBatis mapper of CP2_HVPS112 (SQL in mapper/Cp2Hvps112Mapper.xml).
 */
package com.melvavio.cnaps2.mapper;

import com.melvavio.cnaps2.model.Cp2Hvps112;

public interface Cp2Hvps112Mapper {

    int insertSelective(Cp2Hvps112 record);

    int updateByPrimaryKey(Cp2Hvps112 record);
}
