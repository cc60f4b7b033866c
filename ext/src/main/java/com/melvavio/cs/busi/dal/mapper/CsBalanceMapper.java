/*
 * MyBatis mapper of CS_BALANCE (SQL in mapper/CsBalanceMapper.xml).
 */
package com.melvavio.cs.busi.dal.mapper;

import com.melvavio.cs.busi.dal.model.CsBalance;

public interface CsBalanceMapper {

    int updateByPrimaryKeySelective(CsBalance record);
}
