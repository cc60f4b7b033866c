/*
 * Inward hvps.111.001.01 (customer credit transfer) message, parsed from JSON by fastjson onto the
 * public fields. AMOUNT is a decimal string in yuan.
 */
package com.melvavio.cnaps2.message;

public class Hvps_111_001_01 {
    public CNAPS2_HEAD CP2_HEAD;
    public String PKG_ID;
    public String BIZ_TYPE_CODE;
    public String BIZ_CTGY_CODE;
    public String AMOUNT_CURCD;
    public String AMOUNT;
    public String PAYER_NAME;
    public String PAYER_ADDR;
    public String PAYER_ACTNO;
    public String PAYER_ACC_BRNO;
    public String PAYER_ACC_BRNAME;
    public String PAYER_BRNO;
    public String PAYEE_NAME;
    public String PAYEE_ADDR;
    public String PAYEE_ACTNO;
    public String PAYEE_ACC_BRNO;
    public String PAYEE_ACC_BRNAME;
    public String PAYEE_BRNO;
    public String REMARKS;
    public String REMARKS2;
    public String MEMO;
    public String MEMO2;
}
