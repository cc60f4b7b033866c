/*
 * Date helper: the current time as yyyyMMddHHmmss.
 */
package com.melvavio.cpg.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateUtil {
    public static String getTimeCurrent() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }
}
