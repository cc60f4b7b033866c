/*
 * Filter for CS_CUST_TXN: each criterion adds a "COLUMN = value" condition; the mapper XML
 * joins them with AND.
 */
package com.melvavio.cs.busi.dal.model;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

public class CsCustTxnExample {
    @Getter
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    public Criteria createCriteria() {
        return new Criteria();
    }

    public class Criteria {
        public Criteria andIdEqualTo(String value) {
            conditions.put("ID", value);
            return this;
        }
    }
}
