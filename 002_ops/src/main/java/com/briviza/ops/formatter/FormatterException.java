package com.briviza.ops.formatter;

/**
 * Checked exception raised by the formatters.
 */
public class FormatterException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param msg the message
     */
    public FormatterException(String msg) {
        super(msg);
    }

    /**
     * Constructor.
     *
     * @param cause the internal cause exception
     */
    public FormatterException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor.
     *
     * @param msg the message
     * @param cause the internal cause exception
     */
    public FormatterException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
