package com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions;

import com.briviza.ops.fosp.shared.service.messages.IErrorsMessageConstBmr;
import com.briviza.ops.fosp.shared.service.messages.MessageSourceServiceBmr;

/**
 * This class represents the an inconsistency in involved DO codes when conency is carried out
 */
public class InvalidDOCodeException extends InvalidDataException {

	private static final long serialVersionUID = 3375185955305541022L;

	private final static String MESSAGE_KEY = IErrorsMessageConstBmr.DO_CODE_ERROR;

	/**
	 * Identified of the solution
	 */
	private String solIdentifier = null;

	/**
	 * Constructor by default with minimum infromation
	 * @param pSolIdentifier Identified of the solution 
	 */
	public InvalidDOCodeException(String pSolIdentifier) {
		// There is no super call here, so InvalidDataException's no-argument constructor runs. The
		// key reaches the text only through getMessage.
		this.solIdentifier = pSolIdentifier;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.shared.exception.OpsException#getMessage()
	 */
	@Override
	public String getMessage() {
		String result;
		// The solution identifier is the only argument of the DO code message.
		result = MessageSourceServiceBmr.getMessage(MESSAGE_KEY, new Object[]{solIdentifier});
		return result;
	}

}
