package com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions;

import com.briviza.ops.fosp.shared.service.messages.IErrorsMessageConstBmr;
import com.briviza.ops.fosp.shared.service.messages.MessageSourceServiceBmr;

/**
 * This class represents the an eror when the beginning of the multipackage is not valid. 
 */
public class InvalidStartException extends InvalidDataException {

	private static final long serialVersionUID = 3375185955305541022L;

	private final static String MESSAGE_KEY = IErrorsMessageConstBmr.START_DATA_ERROR;

	/**
	 * Constructor by default
	 */
	public InvalidStartException() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.shared.exception.OpsException#getMessage()
	 */
	@Override
	public String getMessage() {
		// This message takes no arguments because the exception carries no data. It is resolved
		// again on each call.
		return MessageSourceServiceBmr.getMessage(MESSAGE_KEY);
	}

}
