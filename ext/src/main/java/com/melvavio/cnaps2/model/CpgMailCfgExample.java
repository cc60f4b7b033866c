/*
 * Filter for CPG_MAIL_CFG: each criterion adds a "COLUMN = value" condition; the mapper XML
 * joins them with AND.
 */
package com.melvavio.cnaps2.model;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

public class CpgMailCfgExample {
    @Getter
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    public Criteria createCriteria() {
        return new Criteria();
    }

    public class Criteria {
        public Criteria andEventKeyEqualTo(String value) {
            conditions.put("EVENT_KEY", value);
            return this;
        }
    }
}
