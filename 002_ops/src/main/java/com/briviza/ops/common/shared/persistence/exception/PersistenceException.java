package com.briviza.ops.common.shared.persistence.exception;

import com.briviza.ops.common.shared.exception.OpsException;
import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * Exception for persistence layer.
 */
public class PersistenceException extends OpsException {
    /**
     * Kept stable so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = -5679907753158776861L;

    private static final String MESSAGE_KEY = IErrorsMessageConst.PERSITENCE_ERROR;

    private String arg;

    /**
     * The constructor of the persistence exception.
     * 
     * @param arg
     *            sql command or reason of failure
     */
    public PersistenceException(String arg) {
        // No cause on this path, so getMessage formats the message key with arg.
        super(MESSAGE_KEY);
        this.arg = arg;
    }

    /**
     * The constructor of the persistence exception.
     * 
     * @param cause
     *            persistence exception
     */
    public PersistenceException(Throwable cause) {
        super(MESSAGE_KEY, cause);
    }

    /**
     * The constructor of the persistence exception.
     * 
     * @param arg
     *            sql command
     * @param cause
     *            persistence exception
     */
    public PersistenceException(String arg, Throwable cause) {
        // arg is kept for getArg, but getMessage formats with the cause's message instead of arg.
        super(MESSAGE_KEY, cause);
        this.arg = arg;
    }

    /**
     * The constructor of the persistence exception.
     * 
     * @param cause
     *            Operational exception
     */
    public PersistenceException(OpsException cause) {
        super(cause);
    }

    @Override
    public String getMessage() {
        // An OpsException cause supplies its own message. Any other cause has its message inserted
        // into the error key. With no cause, arg is used.
        if (getCause() != null)
            if (getCause() instanceof OpsException)
                return getCause().getMessage();
            else
                return MessageSourceService.getMessage(getErrorKey(), new Object[] { getCause().getMessage() });
        else
            return MessageSourceService.getMessage(getErrorKey(), new Object[] { arg });
    }

    /**
     * @return the arg
     */
    public String getArg() {
        return arg;
    }

    /**
     * @param arg
     *            the arg to set
     */
    public void setArg(String arg) {
        this.arg = arg;
    }
}
