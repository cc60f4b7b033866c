/*
 * Row of CPG_MAIL_CFG: who gets the mail of an event key (isEffect "10" = on).
 */
package com.melvavio.cnaps2.model;

import lombok.Data;

@Data
public class CpgMailCfg {
    private String recipients;
    private String cc;
    private String mailSubject;
    private String brno;
    private String isEffect;
}
