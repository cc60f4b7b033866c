/*
 * Row of CPG_MAIL_DTL: one mail sent (or tried) and its status.
 */
package com.melvavio.cs.busi.dal.model;

import lombok.Data;

@Data
public class CpgMailDtl {
    private String id;
    private String recipients;
    private String cc;
    private String mailSubject;
    private String mailContent;
    private String sendTime;
    private String status;
}
