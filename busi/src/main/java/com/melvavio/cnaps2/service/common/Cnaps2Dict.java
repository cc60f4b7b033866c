/*
 * Code tables of the CNAPS2 service: each constant carries its stored code (value) and a short
 * description (text).
 */
package com.melvavio.cnaps2.service.common;

public class Cnaps2Dict {

    /** System codes. */
    public enum SYS_CODE {
        HVPS("HVPS", "high-value payment system"), CCMS("CCMS", "control and management system");
        public final String value, text;
        SYS_CODE(String value, String text) { this.value = value; this.text = text; }
    }

    /** Status of a CNAPS2 transaction (CP2_TXN and the package rows). */
    public enum CP2_STATUS {
        CHECKSUCCESS("16", "STP check passed"), CHECKFAILURE("17", "STP check failed"),
        CS_QUEUE("18", "queued for position"), ForceSEND("19", "force send"),
        REFUNDED("21", "refunded"), PROCESS_WAIT_SPECIFIED_DATE("50", "waiting for value date");
        public final String value, text;
        CP2_STATUS(String value, String text) { this.value = value; this.text = text; }
    }

    /** Status of a customer transaction (CS_CUST_TXN). */
    public enum CS_CUST_TXN_STATUS {
        IMPORTED("01", "imported"), PENDING("02", "pending");
        public final String value, text;
        CS_CUST_TXN_STATUS(String value, String text) { this.value = value; this.text = text; }
    }

    /** Non-STP type: why a transaction left straight-through processing. */
    public enum NSTP_TYPE {
        SUCCESS("00", "通过"), REQUIRED_FIELD_VALIDATION_FAILED("01", "必填项校验失败"),
        ILLEGAL("02", "参数不合法"), EXCEPTION("99", "其他异常");
        public final String value, text;
        NSTP_TYPE(String value, String text) { this.value = value; this.text = text; }
    }

    /** Non-STP type of a new customer transaction. */
    public enum CS_CUST_TXN_NSTP_TYPE {
        PASS("00", "pass");
        public final String value, text;
        CS_CUST_TXN_NSTP_TYPE(String value, String text) { this.value = value; this.text = text; }
    }

    /** Where a transaction came from. */
    public enum CS_SOURCE_TYPE {
        CPG("CPG", "CNAPS2 front end"), T24("T24", "core banking");
        public final String value, text;
        CS_SOURCE_TYPE(String value, String text) { this.value = value; this.text = text; }
    }

    /** Direction: sent or received. */
    public enum DRCT_TYPE {
        SND("1", "send"), RCV("2", "receive");
        public final String value, text;
        DRCT_TYPE(String value, String text) { this.value = value; this.text = text; }
    }

    /** Communication status of a transaction. */
    public enum COM_STATUS {
        NOTPROC("00", "not processed"), PACK("10", "packed");
        public final String value, text;
        COM_STATUS(String value, String text) { this.value = value; this.text = text; }
    }

    /** Exception record types. */
    public enum EXCEPTION_TYPE {
        EXCEPTION_TYPE_11("11", "message exception");
        public final String value, text;
        EXCEPTION_TYPE(String value, String text) { this.value = value; this.text = text; }
    }

    /** Mail event keys (CPG_MAIL_CFG.EVENT_KEY). */
    public enum MAIL_CONFIGURATION_EVENTKEY {
        EVENT_00("E001", "STP failed (outward)"), EVENT_01("E002", "STP failed (inward)"),
        EVENT_03("E004", "not packed");
        public final String value, text;
        MAIL_CONFIGURATION_EVENTKEY(String value, String text) { this.value = value; this.text = text; }
    }

    /** Result of one mail send (CPG_MAIL_DTL.STATUS). */
    public enum EmailSendType {
        SUCCESSED("SUCCESSED", "sent"), FAILED("FAILED", "not sent");
        public final String value, text;
        EmailSendType(String value, String text) { this.value = value; this.text = text; }
    }

    /** Destination of a transaction. */
    public enum DEST_FLAG {
        CENTER("1", "clearing center");
        public final String value, text;
        DEST_FLAG(String value, String text) { this.value = value; this.text = text; }
    }

    /** Resend flag. */
    public enum RESND_FLAG {
        NORMAL("0", "normal");
        public final String value, text;
        RESND_FLAG(String value, String text) { this.value = value; this.text = text; }
    }
}
