/*
 * MyBatis mapper of CS_STP_DETAIL (SQL in mapper/CsStpDetailMapper.xml).
 */
package com.melvavio.cs.busi.dal.mapper;

import com.melvavio.cs.busi.dal.model.CsStpDetail;
import com.melvavio.cs.busi.dal.model.CsStpDetailExample;
import org.apache.ibatis.annotations.Param;

/**
 * Write-only mapper; both methods return the affected row count.
 */
public interface CsStpDetailMapper {

    int insert(CsStpDetail record);

    /**
     * CsStpDetailExample can only filter on ID, so this updates the one check run with that id.
     */
    int updateByExampleSelective(@Param("record") CsStpDetail record, @Param("example") CsStpDetailExample example);
}
