package com.briviza.ops.common.shared.service.access;

import com.briviza.ops.common.shared.domain.user.User;
import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * 
 * Specific exception if a service detects a lack of access rights
 * 
 */
public class AccessForbidenException extends ServiceException {
    /** serial UID */
    private static final long serialVersionUID = 1L;

    /**
     * The three-argument constructor fills these fields. The Throwable constructor clears them,
     * and its message then comes from the cause.
     */
    private static final String MESSAGE_KEY = IErrorsMessageConst.ACCESSS_CONTROL_ERROR;

    private String service;
    private String method;
    private User user;

    /**
     * 
     * @param service
     *            service name
     * @param method
     *            method name
     * @param user
     *            user
     */
    public AccessForbidenException(String service, String method, User user) {
        super(MESSAGE_KEY);
        this.service = service;
        this.method = method;
        this.user = user;
    }

    /**
     * Constructor to get the previous exception.
     * 
     * @param cause
     *            previous exception
     */
    public AccessForbidenException(Throwable cause) {
        super(MESSAGE_KEY, cause);
        service = null;
        method = null;
        user = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        // With no cause, the message is built from service, method, the user's login and the
        // profile label. This path reads user and its profile, so both must be set.
        if (getCause() == null) {
            Object[] params = new Object[] { service, method, user.getLogin(), user.getProfile().getLabel() };

            return MessageSourceService.getMessage(MESSAGE_KEY, params);
        }
        return getCause().getMessage();

    }
}
