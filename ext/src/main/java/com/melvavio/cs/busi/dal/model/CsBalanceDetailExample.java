/*
 * Filter for CS_BALANCE_DETAIL: each criterion adds a "COLUMN = value" condition; the mapper XML
 * joins them with AND.
 */
package com.melvavio.cs.busi.dal.model;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

public class CsBalanceDetailExample {
    @Getter
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    public Criteria createCriteria() {
        return new Criteria();
    }

    public class Criteria {
        public Criteria andCoreIdEqualTo(String value) {
            conditions.put("CORE_ID", value);
            return this;
        }

        public Criteria andCor2indEqualTo(String value) {
            conditions.put("COR2IND", value);
            return this;
        }

        public Criteria andStatusEqualTo(String value) {
            conditions.put("STATUS", value);
            return this;
        }
    }
}
