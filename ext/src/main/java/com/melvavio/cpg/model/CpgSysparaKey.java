/*
 * Primary key of CPG_SYSPARA: organisation, parameter code and system.
 */
package com.melvavio.cpg.model;

import lombok.Data;

@Data
public class CpgSysparaKey {
    private String orgNo;
    private String paraCode;
    private String sysFlg;
}
