/*
 * MyBatis mapper of CPG_SYSPARA (SQL in mapper/CpgSysparaMapper.xml).
 */
package com.melvavio.cpg.mapper;

import com.melvavio.cpg.model.CpgSyspara;
import com.melvavio.cpg.model.CpgSysparaKey;

public interface CpgSysparaMapper {

    CpgSyspara selectByPrimaryKey(CpgSysparaKey key);
}
