package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.tools.Msg;

/**
 * 
 * Exception thrown when an error occurs during the initialization of the transaction
 */
public class InvalidTransactionException extends ServiceException {

	/**
	 * UID for serializable class.
	 */
	private static final long serialVersionUID = 6015226952530186254L;

	/**
	 * Key of the message associated to the cause of the exception.
	 */
	private static final String MESSAGE_KEY = IErrorsMessageConst.INVALID_TRANSACTION_ERROR;

	/**
	 * Message of the exception.<br>
	 */
	private String message = null;

	/**
	 * Constructor with specified message.<br>
	 */
	public InvalidTransactionException(String message) {
		// The parent receives only the key. The detail is stored for getMessage.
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
		// The key is looked up with an "error." prefix, and the detail is the only argument.
		return Msg.message("error." + MESSAGE_KEY, message);
	}
}
