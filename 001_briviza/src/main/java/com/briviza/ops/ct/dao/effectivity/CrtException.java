package com.briviza.ops.ct.dao.effectivity;

/**
 * Effectivity data access exception.
 */
public class CrtException extends RuntimeException {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = -9107671547389440620L;

    /**
     * Creates an effectivity exception.
     */
    public CrtException() {
        super();
    }

    /**
     * Creates an effectivity exception setting the message.
     * 
     * @param message The message to be set.
     */
    public CrtException(String message) {
        super(message);
    }

    /**
     * Creates an effectivity exception setting the message and the cause.
     * 
     * @param message The message to be set.
     * @param cause The cause to be set.
     */
    public CrtException(String message, Throwable cause) {
        // The cause is attached after construction, and initCause may be called only once, so a
        // second call on this instance throws IllegalStateException.
        super(message);
        initCause(cause);
    }
}
