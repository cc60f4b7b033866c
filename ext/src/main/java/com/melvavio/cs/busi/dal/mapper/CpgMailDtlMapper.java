/*
 * MyBatis mapper of CPG_MAIL_DTL (SQL in mapper/CpgMailDtlMapper.xml).
 */
package com.melvavio.cs.busi.dal.mapper;

import com.melvavio.cs.busi.dal.model.CpgMailDtl;

public interface CpgMailDtlMapper {

    int insert(CpgMailDtl record);
}
