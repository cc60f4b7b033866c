/*
 * Common helpers: system date (yyyyMMdd), system date-time (yyyyMMddHHmmss) and a blank test.
 */
package com.melvavio.cs.busi.utils;

import org.springframework.stereotype.Component;

@Component
public class CommUtils {

    public String getSysDate() {
        return DateUtils.currentDateTimeFormat("yyyyMMdd");
    }

    public String getSysDateTime() {
        return DateUtils.currentDateTimeFormat("yyyyMMddHHmmss");
    }

    public boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
