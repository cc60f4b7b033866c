/*
 * Applies a check outcome to the records of one message type: inward returns the T24 XML to send,
 * outward returns the updated Cp2Txn, sendFail marks the transaction as not sent.
 */
package com.melvavio.cs.busi.service.stp.ops.stpService;

import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.cs.busi.api.model.CheckModel;

public interface STPMsgService<T> {

    /** Transaction status of a message whose sending failed. */
    String SEND_FAIL = "20";

    String inward(CheckModel<T> entry);

    Cp2Txn outward(CheckModel<T> entry);

    void sendFail(CheckModel entry);

    String getMsgType();
}
