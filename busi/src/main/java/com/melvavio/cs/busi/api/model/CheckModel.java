/*
 * One transaction on its way through the STP check: who sends it where, the message itself, the
 * check requests keyed by check type, the results the checks leave, and the outcome (status, check
 * code, transaction status). Built with CheckModel.Builder; setters chain.
 */
package com.melvavio.cs.busi.api.model;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class CheckModel<T> extends CheckMaps {

    public enum CHECK_SYS {
        PRC("PRC"), T24("T24");
        public final String value;
        CHECK_SYS(String value) { this.value = value; }
    }

    /** Same codes as the DRCT columns: 1 sent out, 2 received. */
    public enum CHECK_DIRECTION {
        OUTWARD("1"), INWARD("2");
        public final String value;
        CHECK_DIRECTION(String value) { this.value = value; }
    }

    /** Written to CS_STP_DETAIL.STATUS through String.valueOf: 0 passed, 1 failed. */
    public enum CHECK_STATUS {
        SUCCESS("0"), FAIL("1");
        public final String value;
        CHECK_STATUS(String value) { this.value = value; }
        @Override
        public String toString() { return value; }
    }

    private String id;
    private String source;
    private String target;
    private String direction;
    private String coreId;
    private String msgType;
    /** C: the amount leaves the position (outward), D: it comes in (inward). */
    private String CDFlag;
    /** "0" switches the checks off: the entry is force-sent. */
    private String enableCheck;
    private Long amount;
    private T msg;
    private CHECK_STATUS status;
    private String checkCode;
    private String checkDesc;
    private String checkRemark;
    private String txnStatus;
    private String txnDesc;
    private String remark;
    /** Weight of the failed result that set the check code; a heavier failure replaces it. */
    private int weight;

    public String toSimpleString() {
        return "id=" + id + ", coreId=" + coreId + ", msgType=" + msgType + ", status=" + status
                + ", checkCode=" + checkCode + ", txnStatus=" + txnStatus + ", checkRemark=" + checkRemark;
    }

    public static class Builder {
        private final CheckModel<Object> m = new CheckModel<>();

        public Builder setSource(String v) { m.setSource(v); return this; }
        public Builder setTarget(String v) { m.setTarget(v); return this; }
        public Builder setDirection(String v) { m.setDirection(v); return this; }
        public Builder setCoreId(String v) { m.setCoreId(v); return this; }
        public Builder setMsgType(String v) { m.setMsgType(v); return this; }
        public Builder setAmount(Long v) { m.setAmount(v); return this; }
        public Builder setMsg(Object v) { m.setMsg(v); return this; }
        public Builder setCheckRequestMap(Map<String, CheckRequest> v) { m.setCheckRequestMap(v); return this; }

        /** The C/D flag follows the direction: outward pays out (C), inward pays in (D). */
        @SuppressWarnings("unchecked")
        public <T> CheckModel<T> builder() {
            m.setCDFlag(CHECK_DIRECTION.OUTWARD.value.equals(m.getDirection()) ? "C" : "D");
            return (CheckModel<T>) m;
        }
    }
}

/*
 * The request and result maps sit in a non-generic base, so code holding a raw CheckModel still
 * gets them typed.
 */
@Getter
@Setter
class CheckMaps {
    private Map<String, CheckRequest> checkRequestMap;
    private Map<String, CheckResult> checkResultMap = new LinkedHashMap<>();
}
