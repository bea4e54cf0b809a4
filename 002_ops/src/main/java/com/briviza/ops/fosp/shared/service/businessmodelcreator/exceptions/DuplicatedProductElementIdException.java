/*
 * Reports a product element identifier that occurs twice in a manual, filling the message for its
 * key with that identifier and the manual name.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions;

import com.briviza.ops.common.shared.exception.OpsException;
import com.briviza.ops.fosp.shared.service.messages.IErrorsMessageConstBmr;
import com.briviza.ops.fosp.shared.service.messages.MessageSourceServiceBmr;

/**
 * Thrown when a product element identifier appears more than once in a manual.
 */
public class DuplicatedProductElementIdException extends OpsException {
    private static final long serialVersionUID = 1L;

    private final static String MESSAGE_KEY = IErrorsMessageConstBmr.DUPLICATED_INV_ERROR;

    private String invId;

    /**
     * The name of the manual
     */
    private String manual;

    public DuplicatedProductElementIdException(String pInvId, String pManual) {
	// The superclass gets the key's unfilled text, since the fields are not set yet; getMessage
	// supplies the filled text.
	super(MESSAGE_KEY, MessageSourceServiceBmr.getMessage(MESSAGE_KEY));

	this.invId = pInvId;
	this.manual = pManual;
    }

    @Override
    public String getMessage() {
	// Rebuilt on each call, with the identifier as first argument and the manual second.
	return MessageSourceServiceBmr.getMessage(MESSAGE_KEY, new Object[]{invId, manual});
    }

}
