/*
 * Parses amounts and counts from message strings. Amounts are decimal strings in yuan and come
 * back in cents ("12.34" -> 1234, "12" -> 1200); blank input gives null.
 */
package com.melvavio.cs.busi.utils;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component
public class FormatUtil {

    public Long amountInParse(String amount) {
        return blank(amount) ? null : new BigDecimal(amount.trim()).movePointRight(2).longValueExact();
    }

    public Long longInParse(String value) {
        return blank(value) ? null : Long.valueOf(value.trim());
    }

    private boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
