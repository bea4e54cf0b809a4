/*
 * Unchecked exception, so callers need not declare it; its four constructors pass straight to
 * RuntimeException.
 */
package com.briviza.ops.ct.common.exception;

public class FatalException extends RuntimeException {

    public FatalException() {
        super();
    }

    public FatalException(String message, Throwable cause) {
        super(message, cause);
    }

    public FatalException(String message) {
        super(message);
    }

    public FatalException(Throwable cause) {
        super(cause);
    }

}
