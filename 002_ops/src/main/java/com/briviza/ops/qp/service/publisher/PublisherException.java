package com.briviza.ops.qp.service.publisher;

/**
 * Checked exception raised by the publisher and its services.
 */
public class PublisherException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param msg the message
     */
    public PublisherException(String msg) {
        super(msg);
    }

    /**
     * Constructor.
     *
     * @param cause the internal cause exception
     */
    public PublisherException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor.
     *
     * @param msg the message
     * @param cause the internal cause exception
     */
    public PublisherException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
