package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * This exception is thrown when a commit/rollback error occurs.<br>
 */
public class TransactionException extends ServiceException {

    /**
     * UID for serializable class.
     */
    private static final long serialVersionUID = 7238930334442805556L;

    /**
     * key of the message to retrieve when message has been generated from a commit error.<br>
     */
    private static final String COMMIT_KEY = IErrorsMessageConst.COMMIT_ERROR;

    /**
     * Key of the message to retrieve when message has been generated from a rollback error with no caused exception.<br>
     */
    private static final String ROLLBACK_KEY = IErrorsMessageConst.ROLLBACK_ERROR;

    /**
     * Key of the message to retrieve when message has been generated from a rollback error with a caused exception.
     */
    private static final String ROLLBACK_WITH_DETAIL_KEY = "RollbackDetailError";

    /**
     * Wether the error occured during commit phase or rollback phase.<br>
     */
    private boolean commitPhase;

    /**
     * The result of the transaction before the error occured. This should be non null only in case of commit failure.
     */
    private Object result;

    /**
     * Constructor.<br>
     * @param commitPhase Wether the error occured during commit phase or rollback phase.<br>
     */
    public TransactionException(boolean commitPhase) {

        // No result and no cause, so the message depends only on the phase.
        this(commitPhase, null, null);
    }

    /**
     * Constructor.<br>
     * @param commitPhase Wether the error occured during commit phase or rollback phase.<br>
     * @param result The result of the transaction before the error occured. This should be non null only in case of
     *            commit failure.
     */
    public TransactionException(boolean commitPhase, Object result) {

        this(commitPhase, result, null);
    }

    /**
     * Constructor.<br>
     * @param commitPhase Wether the error occured during commit phase or rollback phase.<br>
     * @param cause The caused exception.
     */
    public TransactionException(boolean commitPhase, Throwable cause) {

        this(commitPhase, null, cause);
    }

    /**
     * Constructor.<br>
     * @param commitPhase Wether the error occured during commit phase or rollback phase.<br>
     * @param result The result of the transaction before the error occured. This should be non null only in case of
     *            commit failure.
     * @param cause The caused exception.
     */
    public TransactionException(boolean commitPhase, Object result, Throwable cause) {

        // No fixed message is passed; getMessage builds the text from the phase and the cause. The
        // cast selects the parent constructor that takes a String.
        super((String)null, cause);
        this.commitPhase = commitPhase;
        this.result = result;
    }

    /**
     * Tells wether the error occured during commit phase or rollback phase.<br>
     * @return true if the error occured during commit, false if it occured during rollback.
     */
    public boolean isCommitPhase() {

        return this.commitPhase;
    }

    /**
     * @return The result of the transaction before the error occured. This is not null only in case of commit failure.
     */
    public Object getResult() {

        return this.result;
    }

    /**
     * {@inheritDoc}
     * @see com.briviza.ops.common.shared.service.exception.ServiceException#getMessage()
     */
    @Override
    public String getMessage() {

        // A commit failure always yields the commit message, even when a cause or result is set.
        if (this.commitPhase) {
            return MessageSourceService.getMessage(COMMIT_KEY);
        }
        // A rollback failure with a cause puts the cause's message in as the argument. Without a
        // cause, the plain rollback message is used.
        if (this.getCause() != null) {
            return MessageSourceService.getMessage(ROLLBACK_WITH_DETAIL_KEY, new Object[] { this.getCause().getMessage() });
        }
        return MessageSourceService.getMessage(ROLLBACK_KEY);
    }

    /**
     * Setter for the result.<br>
     * @param result The result.
     */
    public void setResult(Object result) {

        // Lets the result be attached after the exception has been created.
        this.result = result;
    }
}
