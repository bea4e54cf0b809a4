/*
 * Exception for an FSN that already exists; getMessage formats the error key with the FSN as its
 * only argument.
 */
package com.briviza.ops.common.shared.service.fleet;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

public final class FSNAlreadyExist extends ServiceException {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3003954719820423465L;

    /*
     * Attributes
     */
    /**
     * the message
     */
    private static final String MESSAGE_KEY = IErrorsMessageConst.FSN_NUMBER_EXIST_ERROR;

    /**
     * the fsn number
     */
    private String fsn;


    /**
     * constructor with FSN
     * 
     * @param fsn
     */
    public FSNAlreadyExist(String fsn) {
        // Passes the key to ServiceException and keeps the FSN for getMessage, which rebuilds the
        // text on each call instead of storing it. A null FSN goes into the arguments as is.
        super(MESSAGE_KEY);
        this.fsn = fsn;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        return MessageSourceService.getMessage(MESSAGE_KEY, new Object[] {fsn});
    }
}
