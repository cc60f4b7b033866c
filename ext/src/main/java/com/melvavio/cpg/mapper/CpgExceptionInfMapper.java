/*
 * MyBatis mapper of CPG_EXCEPTION_INF (SQL in mapper/CpgExceptionInfMapper.xml).
 */
package com.melvavio.cpg.mapper;

import com.melvavio.cpg.model.CpgExceptionInf;

public interface CpgExceptionInfMapper {

    int insertSelective(CpgExceptionInf record);
}
