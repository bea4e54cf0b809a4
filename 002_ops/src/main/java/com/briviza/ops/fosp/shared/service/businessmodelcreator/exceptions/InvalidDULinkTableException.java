package com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.fosp.shared.service.messages.IErrorsMessageConstBmr;
import com.briviza.ops.fosp.shared.service.messages.MessageSourceServiceBmr;

/**
 * This class represents an exception that is thrown when the DU link table is invalid.
 */
public class InvalidDULinkTableException extends ServiceException {
	/** Identifier necessary for the serialisation */
	private static final long serialVersionUID = 1L;

	/**
	 * The Key for obtaining the message
	 * */
	private final static String MESSAGE_KEY = IErrorsMessageConstBmr.INVALID_DU_LINK_TABLE;

	private String duSolNotFound;

	/**
	 * Constructor for the exception class.
	 * @param pDuSolNotFound 
	 */
	public InvalidDULinkTableException(String pDuSolNotFound) {
		// The parent gets the unformatted text. The value given here is applied only when
		// getMessage runs.
		super(MESSAGE_KEY, MessageSourceServiceBmr.getMessage(MESSAGE_KEY));
		this.duSolNotFound = pDuSolNotFound;
	}

	@Override
	public String getMessage() {
		// The value given to the constructor is the only argument of the link table message.
		return MessageSourceServiceBmr.getMessage(MESSAGE_KEY, new Object[]{duSolNotFound});
	}

}
