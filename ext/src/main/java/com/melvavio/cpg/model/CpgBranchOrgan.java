package com.melvavio.cpg.model;

import lombok.Data;

/**
 * Row of CPG_BRANCH_ORGAN: which branch serves a bank code in a system.
 */
@Data
public class CpgBranchOrgan {
    private String brno;
    private String bankCode;
    private String sysType;
}
