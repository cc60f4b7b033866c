/*
 * Row of CPG_BRANCH: a branch, its parent branch and its CPG date.
 */
package com.melvavio.cpg.model;

import lombok.Data;

@Data
public class CpgBranch {
    private String preBrno;
}
