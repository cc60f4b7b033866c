/*
 * Queries of the STP check rules (SQL in mapper/StpCheckExtMapper.xml).
 */
package com.melvavio.cs.busi.dal.mapper.ext;

import com.melvavio.cs.busi.api.model.CheckRequest;

public interface StpCheckExtMapper {

    /** Other CP2_TXN rows with the same payer, payee account, bank and name, amount and value date. */
    int countDuplicate(CheckRequest request);

    /** Sum of the payee's live corporate-to-individual amounts on the value date. */
    long sumLiveC2iAmount(CheckRequest request);
}
