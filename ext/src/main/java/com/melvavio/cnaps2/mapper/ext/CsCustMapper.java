/*
 * MyBatis mapper: CP2_TXN reads for the customer-side handlers (SQL in mapper/CsCustMapper.xml).
 */
package com.melvavio.cnaps2.mapper.ext;

import com.melvavio.cnaps2.model.Cp2Txn;

public interface CsCustMapper {

    Cp2Txn selectCp2Txn(String coreId);
}
