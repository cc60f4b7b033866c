/*
 * Row of CPG_STP_CTL: one STP check switch (name, setting, status "1" = on).
 */
package com.melvavio.cpg.model;

import lombok.Data;

@Data
public class CpgStpCtl {
    private String ctlName;
    private String ctlValue;
    private String status;
}
