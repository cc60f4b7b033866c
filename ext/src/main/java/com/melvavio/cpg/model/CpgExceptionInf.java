/*
 * Row of CPG_EXCEPTION_INF: one recorded payment exception.
 */
package com.melvavio.cpg.model;

import lombok.Data;

@Data
public class CpgExceptionInf {
    private String id;
    private String txnId;
    private String brno;
    private String sysCode;
    private String pkgNo;
    private String workdate;
    /**
     * cpgdate is all lower case, unlike cpgDate in HvpsExceptionBizModel, so a copy by name does
     * not fill it.
     */
    private String cpgdate;
    private String msgId;
    /**
     * orgSender and orgSenderDate are spelled out in full, where both biz models use orgSnder and
     * orgSndDate.
     */
    private String orgSender;
    private String orgSenderDate;
    private String drct;
    private String sndTime;
    private String rcvTime;
    private String status;
    private String exceptionType;
    private String procCode;
    private String rejectInfo;
    private String rsv1;
    private Long amount;
}
