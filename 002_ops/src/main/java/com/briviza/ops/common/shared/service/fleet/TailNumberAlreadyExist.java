/*
 * Exception for a tail number that already exists. One constructor takes only the number, the
 * other also chains an OpsException as cause, and both use the same key.
 */
package com.briviza.ops.common.shared.service.fleet;

import com.briviza.ops.common.shared.exception.OpsException;
import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

public final class TailNumberAlreadyExist extends ServiceException {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3141563004917190986L;

    /*
     * Attributes
     */
    /**
     * the message
     */
    private static final String MESSAGE_KEY = IErrorsMessageConst.TAIL_NUMBER_EXIST_ERROR;

    /**
     * the tail number
     */
    private String tailNumber;


    /**
     * constructor with tail number
     * 
     * @param tailNumber
     */
    public TailNumberAlreadyExist(String tailNumber) {
        super(MESSAGE_KEY);
        this.tailNumber = tailNumber;
    }


    /**
     * constructor with OpsException
     * 
     * @param tailNumber
     * @param cause
     */
    public TailNumberAlreadyExist(String tailNumber, OpsException cause) {
        // Hands the key and the OpsException cause to ServiceException; the tail number is kept
        // here because getMessage needs it.
        super(MESSAGE_KEY, cause);
        this.tailNumber = tailNumber;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        // Formats the key with the tail number as the only argument each time the message is
        // requested.
        return MessageSourceService.getMessage(MESSAGE_KEY, new Object[] {tailNumber});
    }

}
