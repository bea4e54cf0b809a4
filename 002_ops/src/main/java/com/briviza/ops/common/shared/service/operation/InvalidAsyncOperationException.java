package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * 
 * Exception for invalid thread
 */

public class InvalidAsyncOperationException extends ServiceException {

	/**
	 * Unique ID for Serializable class
	 */
	private static final long serialVersionUID = 6273651605134051990L;

	/**
	 * Key of the message associate to the cause of the exception.
	 */
	private static final String MESSAGE_KEY = IErrorsMessageConst.INVALID_ASYNC_OPERATION_ERROR;

	/**
	 * Message which describe the error<br>
	 */
	private String message = null;

	/**
	 * Constructor
	 * 
	 * @param message
	 *            the message describing the error
	 */
	public InvalidAsyncOperationException(String message) {
		// The key goes to the parent constructor. The detail text is kept apart and only applied
		// when the message is read.
		super(MESSAGE_KEY);
		this.message = message;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.briviza.ops.common.shared.service.exception.ServiceException#getMessage()
	 */
	@Override
	public String getMessage() {
		// Resolved on each call, with the detail as the only argument of the message pattern.
		return MessageSourceService.getMessage(MESSAGE_KEY, new Object[] { message });
	}
}
