/*
 * A general STP check, run in step 1 for each requested check type that has such a bean.
 */
package com.melvavio.cs.busi.service.stp.ops;

public abstract class STPCheckGen extends STPCheck {

    protected STPCheckGen(String failCode) {
        super(failCode);
    }
}
