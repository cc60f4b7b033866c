/*
 * Unchecked exception for a business error, carrying its message.
 */
package com.melvavio.cpg.core.exception;

public class BaseException extends RuntimeException {
    public BaseException(String message) {
        super(message);
    }
}
