/*
 * Row of HVPS_AND_BEPS_RECON: a reconciliation result (counts and amounts in cents).
 */
package com.melvavio.cs.busi.dal.model;

import lombok.Data;

@Data
public class HvpsAndBepsRecon {
    private String balFlag;
    private String bnkSndTotalAmt;
    private String sndTotalAmt;
    private String bnkRcvTotalAmt;
    private String rcvTotalAmt;
    private Long bnkSndTotalNum;
    private Long sndTotalNum;
    private Long bnkRcvTotalNum;
    private Long rcvTotalNum;
}
