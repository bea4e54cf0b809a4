/*
 * Base for session errors: an OpsException built only from a message key, which the subclasses
 * supply as fixed constants.
 */
package com.briviza.ops.common.shared.service.session;

import com.briviza.ops.common.shared.exception.OpsException;

public class SessionException
    extends OpsException
{
    private static final long serialVersionUID = -6355739080027539618L;

    public SessionException( String key )
    {
        super( key );
    }
}
