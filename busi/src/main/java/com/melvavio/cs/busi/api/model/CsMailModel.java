/*
 * Mail request: the event key picks the template, the other fields fill it or filter recipients.
 */
package com.melvavio.cs.busi.api.model;

import lombok.Data;

@Data
public class CsMailModel {
    private String coreId;
    private String eventKey;
    private String brno;
    private String reconType;
    private String reconDate;
    private String directSender;
    private String directRecver;
}
