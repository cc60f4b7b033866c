/*
 * Checks database results: orgFind returns a found row or throws when it is missing; update throws
 * when a write changed no row.
 */
package com.melvavio.cs.busi.utils;

import com.melvavio.cpg.core.exception.BaseException;
import com.melvavio.cs.busi.exception.KeyNotFindException;

import org.springframework.stereotype.Component;

@Component
public class CSValidateUtil {

    public <T> T orgFind(T row) {
        if (row == null) {
            throw new KeyNotFindException("record not found");
        }
        return row;
    }

    public void update(int count) {
        if (count == 0) {
            throw new BaseException("no record updated");
        }
    }
}
