package com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.fosp.shared.service.messages.IErrorsMessageConstBmr;
import com.briviza.ops.fosp.shared.service.messages.MessageSourceServiceBmr;

/**
 * This class represents an exception that is thrown when an external document cannot be found at the given path.
 */
public class ExtDocNotFoundException extends ServiceException {
	/** Identifier necessary for the serialisation */
	private static final long serialVersionUID = 1L;

	/**
	 * The Key for obtaining the message
	 * */
	private final static String MESSAGE_KEY = IErrorsMessageConstBmr.LOADING_EXT_DOC_NOT_FOUND_ERROR;

	/** The path to externalDocuemnt not found*/
	private String pathToExtDocNotFound;

	/**
	 * Constructor for the exception class.
	 * @param pPathToExtDocNotFound the path to externalDocuemnt not found
	 */
	public ExtDocNotFoundException(String pPathToExtDocNotFound) {
		// The parent stores the key and the text without the path. The path is applied only in
		// getMessage.
		super(MESSAGE_KEY, MessageSourceServiceBmr.getMessage(MESSAGE_KEY));
		this.pathToExtDocNotFound = pPathToExtDocNotFound;
	}

	@Override
	public String getMessage() {
		// The text is resolved on each call, with the missing path as the only message argument. A
		// null path is passed through as a null argument.
		return MessageSourceServiceBmr.getMessage(MESSAGE_KEY, new Object[]{pathToExtDocNotFound});
	}

}
