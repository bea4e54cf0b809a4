package com.briviza.ops.common.shared.service.user;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * Exception thrown when user Login is not unique.
 */
public final class UserLoginAlreadyExist extends ServiceException {

	private static final long serialVersionUID = 5290132961663852077L;

	private static final String MESSAGE_KEY = "019";

	/** user login */
	private String login;

	/**
	 * Constructor with the login that already exists.
	 * 
	 * @param loginParam
	 *            the user login
	 */
	public UserLoginAlreadyExist(String loginParam) {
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
