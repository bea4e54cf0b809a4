/*
 * Exception for file transfer failures; each constructor passes its message, its cause, or both
 * straight to the matching ServiceException constructor.
 */
package com.briviza.ops.common.shared.service.file;

import com.briviza.ops.common.shared.service.exception.ServiceException;

public class FileTransferServiceException extends ServiceException {

    private static final long serialVersionUID = 3691044270346089272L;

    public FileTransferServiceException(final String msg) {
        super(msg);
    }

    public FileTransferServiceException(final Throwable t) {
        super(t);
    }

    /**
     * Chains the underlying error as the cause, so it stays visible alongside the message.
     */
    public FileTransferServiceException(final String msg, final Throwable t) {
        super(msg, t);
    }

}
