/*
 * MyBatis mapper: transaction data for exception records (SQL in mapper/CpgExceptionInfBizMapper.xml).
 */
package com.melvavio.cnaps2.mapper.bizMapper;

import com.melvavio.cnaps2.model.bizModel.HvpsExceptionBizModel;

import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface CpgExceptionInfBizMapper {

    /** The CP2_TXN row with this core id, with its branch's CPG date and its hvps send/receive times. */
    HvpsExceptionBizModel getHvpsExceptionInfById(String coreId);

    /**
     * Branch (BRNO) and that branch's CPG date (CPG_DATE) of a transaction, in the returned map;
     * brNo and cpgDate are not read (a Java argument cannot carry a value back).
     */
    Map<String, Object> getBrNoDate(@Param("txnId") String txnId, @Param("brNo") String brNo, @Param("cpgDate") String cpgDate);
}
