/*
 * Outward keyword check: fails when a text holds a keyword of CTL_VALUE.
 */
package com.melvavio.cs.busi.service.stp.ops.check;

import org.springframework.stereotype.Service;

@Service
public class OutwardCheckKeyword extends KeywordCheck {

    public OutwardCheckKeyword() {
        super("22");
    }
}
