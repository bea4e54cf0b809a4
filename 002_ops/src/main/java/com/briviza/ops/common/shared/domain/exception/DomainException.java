package com.briviza.ops.common.shared.domain.exception;

import com.briviza.ops.common.shared.exception.OpsException;

/**
 * Exceptions for the Domain.
 *
 * 
 */
public class DomainException extends OpsException
{
    /**
     * <code>serialVersionUID</code> long.
     */
    private static final long serialVersionUID = -5030644598573958372L;

    /**
     * Default Constructor which sets the error key.
     * 
     * @param key
     *            String
     * 
     * @see OpsException
     */
    public DomainException(final String key)
    {
        // The key is kept as the error key; OpsException.getMessage resolves it through the
        // message source unless an error message is set.
        super(key);
    }

    /**
     * Constructor sets the error key and the inner Exception.
     * 
     * @param key
     *            String
     * @param cause
     *            OpsException
     * 
     * @see OpsException
     */
    public DomainException(final String key, final OpsException cause)
    {
        // Severity is copied from a non-null cause; a null cause leaves the level at LOW_LEVEL.
        super(key, cause);
    }

    /**
     * Constructor sets the inner Exception.
     * 
     * @param cause
     *            OpsException
     * 
     * @see OpsException
     */
    public DomainException(final OpsException cause)
    {
        // Both key and level are taken from the cause.
        super(cause);
    }
}
