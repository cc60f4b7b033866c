/*
 * MyBatis mapper: CPG_ORGAN of a branch (SQL in mapper/CpgOrganMapperExt.xml).
 */
package com.melvavio.cpg.mapper.ext;

import com.melvavio.cpg.model.CpgOrgan;

import org.apache.ibatis.annotations.Param;

public interface CpgOrganMapperExt {

    /**
     * The caller passes a branch number: the organ is the one of the bank code that branch serves
     * in the system (through CPG_BRANCH_ORGAN).
     */
    CpgOrgan selectByBankCode(@Param("brno") String brno, @Param("sysType") String sysType);
}
