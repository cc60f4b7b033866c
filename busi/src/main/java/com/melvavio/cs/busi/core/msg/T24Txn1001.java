/*
 * T24 1001 message: the processing result of a transaction, written as XML with Simple XML.
 */
package com.melvavio.cs.busi.core.msg;

import lombok.Setter;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Setter
@Root(name = "T24Txn1001")
public class T24Txn1001 {
    @Element(required = false) private String txnCode;
    @Element(required = false) private String txnType;
    @Element(required = false) private String source;
    @Element(required = false) private String brNo;
    @Element(required = false) private String seqNo;
    @Element(required = false) private String cpgRefno;
    @Element(required = false) private String procStatus;
    @Element(required = false) private String rejectInfo;
}
