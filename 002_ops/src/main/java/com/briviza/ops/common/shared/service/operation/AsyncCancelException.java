package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;

/**
 * Exception used by asynchronous service invocation in order to wrap service exceptions seen by the caller. This
 * exception may be throw when calling an asynchronous service on a cancelled operation.
 */
public class AsyncCancelException extends ServiceException {

    private static final long serialVersionUID = -7175010411102139584L;

    /**
     * Message key for the exception
     */
    private static final String MESSAGE_KEY = IErrorsMessageConst.ASYNC_CANCEL_ERROR;

    public AsyncCancelException() {
        // The message key is fixed; this exception carries no custom message and no cause.
        super(MESSAGE_KEY);
    }
}
