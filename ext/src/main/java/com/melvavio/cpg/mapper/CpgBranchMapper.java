/*
 * MyBatis mapper of CPG_BRANCH (SQL in mapper/CpgBranchMapper.xml).
 */
package com.melvavio.cpg.mapper;

import com.melvavio.cpg.model.CpgBranch;

public interface CpgBranchMapper {

    CpgBranch selectByPrimaryKey(String brno);
}
