/*
 * MyBatis mapper of CPG_STP_CTL (SQL in mapper/CpgStpCtlMapper.xml).
 */
package com.melvavio.cpg.mapper;

import com.melvavio.cpg.model.CpgStpCtl;

import java.util.List;

public interface CpgStpCtlMapper {

    /** The check switches that are on (STATUS = '1'). */
    List<CpgStpCtl> selectEnabled();
}
