/*
 * Thrown when a lookup by key finds no row.
 */
package com.melvavio.cs.busi.exception;

public class KeyNotFindException extends RuntimeException {
    public KeyNotFindException(String message) {
        super(message);
    }
}
