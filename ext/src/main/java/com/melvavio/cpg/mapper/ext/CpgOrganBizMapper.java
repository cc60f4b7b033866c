/*
 * MyBatis mapper: CPG_ORGAN by bank code and system (SQL in mapper/CpgOrganBizMapper.xml).
 */
package com.melvavio.cpg.mapper.ext;

import com.melvavio.cpg.model.CpgOrgan;

import org.apache.ibatis.annotations.Param;

public interface CpgOrganBizMapper {

    CpgOrgan selectBySysType(@Param("bankCode") String bankCode, @Param("sysType") String sysType);
}
