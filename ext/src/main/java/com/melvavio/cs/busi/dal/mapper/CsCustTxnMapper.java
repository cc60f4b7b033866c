/*
 * MyBatis mapper of CS_CUST_TXN (SQL in mapper/CsCustTxnMapper.xml).
 */
package com.melvavio.cs.busi.dal.mapper;

import com.melvavio.cs.busi.dal.model.CsCustTxn;
import com.melvavio.cs.busi.dal.model.CsCustTxnExample;
import org.apache.ibatis.annotations.Param;

public interface CsCustTxnMapper {

    int insert(CsCustTxn record);

    int insertSelective(CsCustTxn record);

    int updateByExampleSelective(@Param("record") CsCustTxn record, @Param("example") CsCustTxnExample example);

    /** Marks the customer transaction of a returned (refunded) payment with status "21". */
    int putCustStatus(String id);

    /** The T24 transaction type (business category code) of the CP2_TXN row with this core id. */
    String selectTxnType(String coreId);
}
