/*
 * MyBatis mapper: lookups and status updates around customer transactions, over CS_CUST_TXN,
 * CP2_* tables, branches, banks and reconciliations (SQL in mapper/CsCustTxnMapperExt.xml).
 */
package com.melvavio.cs.busi.dal.mapper;

import com.melvavio.cnaps2.model.Cp2Beps121;
import com.melvavio.cnaps2.model.Cp2Cnapsbank;
import com.melvavio.cnaps2.model.Cp2Hvps111;
import com.melvavio.cnaps2.model.Cp2Hvps112;
import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.cs.busi.dal.model.CsCustTxn;
import com.melvavio.cs.busi.dal.model.HvpsAndBepsRecon;

import org.apache.ibatis.annotations.Param;

public interface CsCustTxnMapperExt {

    /** A branch serving the bank code in the system; null when none. */
    String queryBrno(@Param("bankCode") String bankCode, @Param("sysType") String sysType);

    /** A branch serving the bank code in any system; null when none. */
    String getBrnoByBankCode(String bankCode);

    /** The CNAPS bank with this bank code; null when unknown. */
    Cp2Cnapsbank selectBankCode(String bankCode);

    /** Full name of the CNAPS bank with this bank code. */
    String selectName(String bankCode);

    /** Core id of the original transaction whose package (message) id is oriPkgId; null when none. */
    String selectIsExitByOriPkgId(String oriPkgId);

    /** CP2_TXN status of the transaction ("21" = already refunded). */
    String selectStatusByCoreId(String coreId);

    Cp2Txn selectCp2Txn(String coreId);

    Cp2Txn selectTxnById(String coreId);

    CsCustTxn selectCustTxn(String id);

    Cp2Hvps111 selectHvps111ByPkgId(String pkgId);

    Cp2Hvps112 selectHvps112ByPkgId(String pkgId);

    Cp2Beps121 selectBeps121ByDtlNo(String dtlNo);

    /** Id of the batch (CP2_BTMSG) sent by orgSenderSid with message id msgId. */
    String queryIDbyMsgBtId(@Param("orgSenderSid") String orgSenderSid, @Param("msgId") String msgId);

    /** Batch id of the beps.121 entry. */
    String selectBtId(String id);

    /** Sender date-time of the batch. */
    String selectSendDatetime(String btId);

    /** Sender date-time of the batch that carried the beps.122 entry. */
    String selectBtmgById(String id);

    int updateTxnStatusById(@Param("coreId") String coreId, @Param("status") String status);

    int updateCustTxnStatusById(@Param("id") String id, @Param("status") String status);

    /** Sets COM_STATUS of the CP2_TXN row. */
    int updateTxnComStatusById(@Param("coreId") String coreId, @Param("comStatus") String comStatus);

    /** The HVPS reconciliation of a date between a direct sender and a direct receiver. */
    HvpsAndBepsRecon selectByHvpsRecon(@Param("reconDate") String reconDate, @Param("directSender") String directSender, @Param("directRecver") String directRecver);

    /** The BEPS reconciliation of a date between a direct sender and a direct receiver. */
    HvpsAndBepsRecon selectByBepsRecon(@Param("reconDate") String reconDate, @Param("directSender") String directSender, @Param("directRecver") String directRecver);
}
