package com.briviza.ops.common.shared.service.exception;

import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * 
 * Exception in case of unautorized <code>null</code> argument
 * 
 */
public class NullArgumentServiceException extends ServiceException {

    /**
     * serializable class
     */
    private static final long serialVersionUID = -2992513685042163737L;

    private static final String MESSAGE_KEY = IErrorsMessageConst.NULL_ARGUMENT_ERROR;

    private String arg;

    /**
     * The constructor of the <code>null</code> argument exception.
     * 
     * @param arg
     *            the argument
     */

    public NullArgumentServiceException(String arg) {
        // The message is not fixed here. getMessage formats it on each call.
        super(MESSAGE_KEY);
        this.arg = arg;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        // This ignores ServiceException's delegation to a cause. The key is always formatted with
        // the current arg, so calling setArg later changes the message.
        return MessageSourceService.getMessage(getErrorKey(), new Object[] { getArg() });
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
