/*
 * Session error for an invalid session; its no-argument constructor passes the fixed
 * invalid-session message key up to SessionException.
 */
package com.briviza.ops.common.shared.service.session;

import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;

public class InvalidSessionException
    extends SessionException
{

    private static final long serialVersionUID = 3892126130541529899L;

    private static final String MESSAGE_KEY =
        IErrorsMessageConst.INVALID_SESSION_ERROR;


    public InvalidSessionException( )
    {
        super( MESSAGE_KEY );
    }
}
