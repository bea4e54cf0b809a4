package com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.fosp.shared.service.messages.IErrorsMessageConstBmr;
import com.briviza.ops.fosp.shared.service.messages.MessageSourceServiceBmr;

/**
 * This class represents an exception that is thrown when a DU solution with the given identifier cannot be found.
 */
public class DUSolutionNotFoundException extends ServiceException {
	/** Identifier necessary for the serialisation */
	private static final long serialVersionUID = 1L;

	/**
	 * The Key for obtaining the message
	 * */
	private final static String MESSAGE_KEY = IErrorsMessageConstBmr.LOADING_DU_SOL_NOT_FOUND_ERROR;

	/** The identifier of the DU solution that was not found */
	private String duSolNotFound;

	/**
	 * Constructor for the exception class.
	 * @param pDuSolNotFound the identifier of the DU solution that was not found
	 */
	public DUSolutionNotFoundException(String pDuSolNotFound) {
		// The parent gets the key and the message text with no identifier filled in. The
		// identifier only appears in the text through getMessage below.
		super(MESSAGE_KEY, MessageSourceServiceBmr.getMessage(MESSAGE_KEY));
		this.duSolNotFound = pDuSolNotFound;
	}

	@Override
	public String getMessage() {
		// The text is looked up again on every call, with the identifier as the only message
		// argument.
		return MessageSourceServiceBmr.getMessage(MESSAGE_KEY, new Object[]{duSolNotFound});
	}

}
