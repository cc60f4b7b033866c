/*
 * MyBatis mapper: CS_BALANCE reads (SQL in mapper/CsBalanceExtMapper.xml).
 */
package com.melvavio.cs.busi.dal.mapper.ext;

import com.melvavio.cs.busi.dal.model.CsBalance;

public interface CsBalanceExtMapper {

    /** The row whose ID is param's id. */
    CsBalance selectById(CsBalance param);
}
