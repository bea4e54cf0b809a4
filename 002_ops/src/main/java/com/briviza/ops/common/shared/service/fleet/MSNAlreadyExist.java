/*
 * Exception for an MSN that already exists, whose text comes from the message source with the MSN
 * as the single argument.
 */
package com.briviza.ops.common.shared.service.fleet;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

public final class MSNAlreadyExist extends ServiceException {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -5491754284390474522L;

    /*
     * Attributes
     */
    /**
     * the message
     */
    private static final String MESSAGE_KEY = IErrorsMessageConst.MSN_NUMBER_EXIST_ERROR;

    /**
     * the msn number
     */
    private String msn;


    /**
     * constructor with MSN
     * 
     * @param msn
     */
    public MSNAlreadyExist(String msn) {
        super(MESSAGE_KEY);
        this.msn = msn;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        // Fetches the key through getErrorKey from ServiceException, which the constructor gave
        // MESSAGE_KEY, instead of reading the constant directly as the FSN and tail number
        // exceptions do.
        return MessageSourceService.getMessage(getErrorKey(),
                new Object[] {msn});
    }

}
