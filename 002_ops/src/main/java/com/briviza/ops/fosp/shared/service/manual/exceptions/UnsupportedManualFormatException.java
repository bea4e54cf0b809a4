/*
 * Signals that a manual format cannot be resolved, using the key made of the application id plus
 * "511". Its text comes from MessageSourceServiceBmr, which loads its message context on first
 * use.
 */
package com.briviza.ops.fosp.shared.service.manual.exceptions;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.fosp.shared.service.messages.IErrorsMessageConstBmr;
import com.briviza.ops.fosp.shared.service.messages.MessageSourceServiceBmr;

public class UnsupportedManualFormatException extends ServiceException {

    private static final long serialVersionUID = 3258688801822815024L;

    private static final String MESSAGE_KEY = IErrorsMessageConstBmr.UNSUPPORTED_MAN_FORMAT_ERROR;

    public UnsupportedManualFormatException() {
        super(MESSAGE_KEY, MessageSourceServiceBmr.getMessage(MESSAGE_KEY ));
    }
    
    @Override
    public String getMessage() {
        // Looks the text up again through the message source on every call.
        return MessageSourceServiceBmr.getMessage(MESSAGE_KEY );
    }

}
