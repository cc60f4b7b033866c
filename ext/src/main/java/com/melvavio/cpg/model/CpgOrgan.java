/*
 * Row of CPG_ORGAN: a bank code's state in one system (date, status, op type).
 */
package com.melvavio.cpg.model;

import lombok.Data;

@Data
public class CpgOrgan {
    private String curSysDate;
    private String curSysStatus;
    private String opType;
}
