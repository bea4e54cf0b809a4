/*
 * Signals that disconnecting from a remote file transfer service failed, keeping the URL that was
 * being closed. Each constructor hands the fixed DISCONNECT_ERROR key to
 * FileTransferServiceException. getMessage always builds its text from that key and the URL, so
 * the message of any wrapped throwable is not shown.
 */
package com.briviza.ops.common.shared.service.file;

import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * Exception for disconnect fails.
 * 
 * 
 */
@SuppressWarnings("PMD.ExceptionAsFlowControl")
public class DisconnectTransferServiceException extends FileTransferServiceException {

    /** Serializable UID */
    private static final long serialVersionUID = 4530025654353489026L;

    private static final String MESSAGE_KEY = IErrorsMessageConst.DISCONNECT_ERROR;

    /**
     * Url which <code>disconnect</code> had failed.
     */
    private String serviceUrl;

    /**
     * Constructor.
     */
    public DisconnectTransferServiceException(final String serviceUrl) {
        super(MESSAGE_KEY);
        this.serviceUrl = serviceUrl;
    }

    /**
     * Constructor.
     * 
     * @param throwable
     *            the cause.
     */
    public DisconnectTransferServiceException(final String serviceUrl, final Throwable throwable) {
        super(MESSAGE_KEY, throwable);
        this.serviceUrl = serviceUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        // A null serviceUrl is passed on unchanged as the single format argument.
        return MessageSourceService.getMessage(MESSAGE_KEY, new Object[] { serviceUrl });
    }

}
