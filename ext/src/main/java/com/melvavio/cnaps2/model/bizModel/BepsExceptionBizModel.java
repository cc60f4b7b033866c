/*
 * BEPS transaction data copied into an exception record.
 */
package com.melvavio.cnaps2.model.bizModel;

import lombok.Data;

/**
 * Unlike HvpsExceptionBizModel, this class has no branch or CPG date and calls the package number
 * pkgNo, not pkgNoTmp.
 */
@Data
public class BepsExceptionBizModel {
    private String txnId;
    private String pkgNo;
    private String workdate;
    private String msgId;
    private String orgSnder;
    private String orgSndDate;
    private String drct;
    private String sndTime;
    private String rcvTime;
    private String procCode;
    private String rejeInfo;
    private Long amt;
}
