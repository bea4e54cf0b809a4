package com.briviza.ops.ct.dao.library;

/**
 * Manual library data access exception.
 */
public class LibraryManualException extends RuntimeException {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 770258255408266772L;

    /**
     * Creates an library manual exception.
     */
    public LibraryManualException() {
        super();
    }

    /**
     * Creates a library manual exception setting the message.
     * 
     * @param message The message to be set.
     */
    public LibraryManualException(String message) {
        super(message);
    }

    /**
     * Creates a library manual exception setting the message and the cause.
     * 
     * @param message The message to be set.
     * @param cause The cause to be set.
     */
    public LibraryManualException(String message, Throwable cause) {
        // The cause is attached after construction through initCause, which may be called only
        // once, so a second call on this instance throws IllegalStateException.
        super(message);
        initCause(cause);
    }

}
