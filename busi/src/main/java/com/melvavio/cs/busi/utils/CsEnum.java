/*
 * Upstream transaction types of a T24 1000 request: OTCN goes out as hvps.111; OTBN, SPBK and
 * SPFI as hvps.112.
 */
package com.melvavio.cs.busi.utils;

public enum CsEnum {
    T241000_OTCN("OTCN"), T241000_OTBN("OTBN"), T241000_SPBK("SPBK"), T241000_SPFI("SPFI");

    private final String upStreamTxnType;

    CsEnum(String upStreamTxnType) {
        this.upStreamTxnType = upStreamTxnType;
    }

    public String getUpStreamTxnType() {
        return upStreamTxnType;
    }
}
