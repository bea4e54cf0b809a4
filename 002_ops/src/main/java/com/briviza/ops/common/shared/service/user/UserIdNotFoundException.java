/*
 * Signals that a user could not be found, carrying a fixed message key.
 */
package com.briviza.ops.common.shared.service.user;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * Exception thrown when a user cannot be found.
 */
public class UserIdNotFoundException extends ServiceException {

	private static final long serialVersionUID = 5497109343888445758L;

	private static final String MESSAGE_KEY = IErrorsMessageConst.USER_NOT_FOUND_ERROR;

	/**
	 * Constructor.
	 */
	public UserIdNotFoundException() {
		// The key is also passed to the parent constructor.
		super(MESSAGE_KEY);
	}

	/**
	 * Gets exception localized message.
	 */
	@Override
	public String getMessage() {
		// Resolves the localized text on each call and, unlike the login-based exceptions, passes
		// no parameters.
		return MessageSourceService.getMessage(MESSAGE_KEY);
	}

}
