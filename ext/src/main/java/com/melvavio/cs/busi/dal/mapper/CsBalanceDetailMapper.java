/*
 * MyBatis mapper of CS_BALANCE_DETAIL (SQL in mapper/CsBalanceDetailMapper.xml).
 */
package com.melvavio.cs.busi.dal.mapper;

import com.melvavio.cs.busi.dal.model.CsBalanceDetail;
import com.melvavio.cs.busi.dal.model.CsBalanceDetailExample;
import org.apache.ibatis.annotations.Param;

/**
 * Write-only mapper; both methods return the affected row count.
 */
public interface CsBalanceDetailMapper {

    int insertSelective(CsBalanceDetail record);

    /**
     * The arguments bind as record and example in the XML; a repeated criterion keeps only its
     * last value in the example's map.
     */
    int updateByExampleSelective(@Param("record") CsBalanceDetail record, @Param("example") CsBalanceDetailExample example);
}
