/*
 * Reply map returned by the message handlers.
 */
package com.melvavio.cs.busi.common;

import java.util.HashMap;
import java.util.Map;

public class CloudResponse {
    public static Map<String, Object> success() {
        Map<String, Object> map = new HashMap<>();
        map.put("code", "0000");
        map.put("msg", "success");
        return map;
    }
}
