/*
 * Signals that changing to a directory during a file transfer failed, and keeps the directory name
 * so the message can show it. Both constructors pass the same CHANGE_DIR_ERROR key up to
 * FileTransferServiceException. getMessage then formats that key with the stored name alone, so a
 * supplied throwable never adds to the text.
 */
package com.briviza.ops.common.shared.service.file;

import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * Exception for change directory fails.
 * 
 * 
 */
@SuppressWarnings("PMD.ExceptionAsFlowControl")
public class ChangeDirectoryTransferServiceException extends FileTransferServiceException {

    /** Serializable UID */
    private static final long serialVersionUID = 4530025654353489026L;

    private static final String MESSAGE_KEY = IErrorsMessageConst.CHANGE_DIR_ERROR;

    /**
     * Name of the directory which <code>changeDirectory</code> failed.
     */
    private String directoryName;

    /**
     * Constructor.
     */
    public ChangeDirectoryTransferServiceException(final String directoryName) {
        super(MESSAGE_KEY);
        this.directoryName = directoryName;
    }

    /**
     * Constructor.
     * 
     * @param throwable
     *            the cause.
     */
    public ChangeDirectoryTransferServiceException(final String directoryName, final Throwable throwable) {
        super(MESSAGE_KEY, throwable);
        this.directoryName = directoryName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        // A null directoryName is passed on unchanged as the only format argument.
        return MessageSourceService.getMessage(MESSAGE_KEY, new Object[] { directoryName });
    }

}
