/*
 * Signals that connecting to a remote file transfer service failed, and keeps the service URL for
 * the message. Both constructors give FileTransferServiceException the same CONNECT_ERROR key.
 * getMessage resolves that key with the URL as its only argument, so the text stays the same
 * whether or not a cause was given.
 */
package com.briviza.ops.common.shared.service.file;

import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * Exception for connect fails.
 * 
 * 
 */
@SuppressWarnings("PMD.ExceptionAsFlowControl")
public class ConnectTransferServiceException extends FileTransferServiceException {

    /** Serializable UID */
    private static final long serialVersionUID = 4530025654353489026L;

    private static final String MESSAGE_KEY = IErrorsMessageConst.CONNECT_ERROR;

    /**
     * Url which <code>connect</code> had failed.
     */
    private String serviceUrl;

    /**
     * Constructor.
     */
    public ConnectTransferServiceException(final String serviceUrl) {
        super(MESSAGE_KEY);
        this.serviceUrl = serviceUrl;
    }

    /**
     * Constructor.
     * 
     * @param throwable
     *            the cause.
     */
    public ConnectTransferServiceException(final String serviceUrl, final Throwable throwable) {
        // The throwable goes only to the superclass; this class does not read it again.
        super(MESSAGE_KEY, throwable);
        this.serviceUrl = serviceUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        return MessageSourceService.getMessage(MESSAGE_KEY, new Object[] { serviceUrl });
    }

}
