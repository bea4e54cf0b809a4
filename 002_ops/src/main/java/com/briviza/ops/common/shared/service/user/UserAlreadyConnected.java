package com.briviza.ops.common.shared.service.user;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * Exception thrown when a user is already connected.
 */
public final class UserAlreadyConnected extends ServiceException {

	private static final long serialVersionUID = -8640972383814554434L;

	private static final String MESSAGE_KEY = IErrorsMessageConst.USER_ALREADY_CONNECTED_ERROR;

	/** user login */
	private String login;

	/**
	 * Constructor with the login of the connected user.
	 * 
	 * @param loginParam
	 *            the user login
	 */
	public UserAlreadyConnected(String loginParam) {
		super(MESSAGE_KEY);
		login = loginParam;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMessage() {
		Object[] messageParameters = new Object[1];
		messageParameters[0] = login;
		return MessageSourceService.getMessage(MESSAGE_KEY, messageParameters);
	}

}
