/*
 * Expired-session error whose no-argument constructor hands SessionException the fixed
 * session-expiration message key, so every instance carries that same key.
 */
package com.briviza.ops.common.shared.service.session;

import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;

public class SessionExpirationException
    extends SessionException
{

    private static final long serialVersionUID = -5900074864160934837L;

    private static final String MESSAGE_KEY =
        IErrorsMessageConst.SESSION_EXPIRATION_ERROR;


    public SessionExpirationException( )
    {
        super( MESSAGE_KEY );
    }
}
