/*
 * Header of a CNAPS2 message as the front end sends it in JSON: message type and id, and the
 * original sender (bank code, system id, date) and receiver.
 */
package com.melvavio.cnaps2.message;

public class CNAPS2_HEAD {
    public String MSG_TYPE;
    public String MSG_ID;
    public String ORG_SENDER;
    public String ORG_SENDER_SID;
    public String ORG_SENDER_DATE;
    public String ORG_RECVER;
}
