/*
 * Inward keyword check: fails when a text holds a keyword of CTL_VALUE.
 */
package com.melvavio.cs.busi.service.stp.ops.check;

import org.springframework.stereotype.Service;

@Service
public class InwardCheckKeyword extends KeywordCheck {

    public InwardCheckKeyword() {
        super("11");
    }
}
