/*
 * Keyword check shared by the inward and outward beans: fails when one of the request's texts
 * holds a keyword of the comma-separated CTL_VALUE (case ignored).
 */
package com.melvavio.cs.busi.service.stp.ops.check;

import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.service.stp.ops.STPCheckGen;

public abstract class KeywordCheck extends STPCheckGen {

    protected KeywordCheck(String failCode) {
        super(failCode);
    }

    @Override
    protected String hit(CheckRequest request) {
        for (String keyword : setting().split(",")) {
            String k = keyword.trim().toUpperCase();
            for (String text : request.getTexts()) {
                if (!k.isEmpty() && text != null && text.toUpperCase().contains(k)) {
                    return "命中关键字:" + keyword.trim();
                }
            }
        }
        return null;
    }
}
