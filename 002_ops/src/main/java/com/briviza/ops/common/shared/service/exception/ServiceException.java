package com.briviza.ops.common.shared.service.exception;

import com.briviza.ops.common.shared.exception.OpsException;

import java.io.Serializable;

/**
 * Exception for all services.
 * 
 * 
 */
public class ServiceException extends OpsException implements Serializable {

    /**
     * serializable class.
     */
    private static final long serialVersionUID = 5348699144548389562L;

    /**
     * Service exception with the message of the error key property file.
     * 
     * @param key
     *            the key property for the message explaining the error.
     */

    public ServiceException(String key) {
        super(key);
    }

    /**
     * Service exception with the message of the error key property file.
     * 
     * @param errorMessage
     *            The message explaining the error (does not look in the properties file).
     * @param key
     *            the key property for the message explaining the error.
     */

    public ServiceException(String key, String errorMessage) {
        super(key, errorMessage);
    }

    /**
     * Service exception.
     * 
     * @param cause
     *            the original exception (typically a runtime exception) that causes this service exception.
     */
    public ServiceException(Throwable cause) {
        super(cause);
    }

    /**
     * create a service exception with the key of the error message and the exception that causes the exception thrown.
     * 
     * @param key
     *            the key of the error message.
     * @param cause
     *            the exception that causes the exception thrown.
     */
    public ServiceException(String key, Throwable cause) {
        super(key, cause);
    }

    /**
     * * create a service exception with the key of the error message and the exception that causes the exception thrown.
     * 
     * @param key
     *            the property key explaining the error.
     * @param errorMessage
     *            the message explaining the error.
     * @param cause
     *            the exception that causes the exception thrown.
     */
    public ServiceException(String key, String errorMessage, Throwable cause) {
        super(key, errorMessage, cause);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        // An OpsException cause provides the message, so wrapping one in another keeps the
        // innermost keyed message. Other causes fall back to this exception's own key.
        if ((getCause() != null) && (getCause() instanceof OpsException)) {
            return getCause().getMessage();
        } else {
            return super.getMessage();
        }
    }
}
