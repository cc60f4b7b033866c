/*
 * Outcome of one STP check: its type, status, NSTP code (desc), remark, weight, and for the
 * corporate-to-individual check whether the payment counts against the payee's daily limit.
 */
package com.melvavio.cs.busi.api.model;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class CheckResult {

    public enum RESULT_STATUS { SUCCESS, FAIL, UNCHECK }

    public enum CI_STATUS { C2I_ENABLE }

    private String type;
    private RESULT_STATUS status;
    private String desc;
    private String remark;
    private int weight = 1;
    private CI_STATUS CIStatus;
}
