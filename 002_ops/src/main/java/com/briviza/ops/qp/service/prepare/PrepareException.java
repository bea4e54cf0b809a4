package com.briviza.ops.qp.service.prepare;

/**
 * Checked exception raised by the prepare step (copy of the input into the prepare folder).
 */
public class PrepareException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param msg the message
     */
    public PrepareException(String msg) {
        super(msg);
    }

    /**
     * Constructor.
     *
     * @param cause the internal cause exception
     */
    public PrepareException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor.
     *
     * @param msg the message
     * @param cause the internal cause exception
     */
    public PrepareException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
