/*
 * Value of a CPG_SYSPARA row (e.g. a mail template).
 */
package com.melvavio.cpg.model;

import lombok.Data;

@Data
public class CpgSyspara {
    private String paraValue;
}
