package com.briviza.ops.fosp.shared.service.businessmodelcreator;

/**
 * This class is the Business Model reader exception.<br>
 */
public class BusinessModelReaderException extends Exception {

    /**
     * Checked exception from BusinessModelReaderFactory and the readers it builds. The
     * constructors that take a cause keep the underlying error.
     */
    private static final long serialVersionUID = -1589162177099811185L;

    /**
     * Constructor.
     */
    public BusinessModelReaderException() {
        super();
    }

    /**
     * Constructor.
     *
     * @param msg the message
     */
    public BusinessModelReaderException(String msg) {
        super(msg);
    }

    /**
     * Constructor.
     *
     * @param cause the internal cause exception (calling stack, error message, ...).
     */
    public BusinessModelReaderException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor.
     *
     * @param msg the message
     * @param cause the internal cause exception
     */
    public BusinessModelReaderException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
