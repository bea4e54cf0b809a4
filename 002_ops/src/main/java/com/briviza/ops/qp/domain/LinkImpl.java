package com.briviza.ops.qp.domain;

import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;

/**
 * The implementation of the Link interface
 * 
 */
public class LinkImpl implements ILink
{

    /**
     * The target
     */
    private String target ;

    /**
     * The anchor
     */
    private String anchor ;

    /**
     * Builds a link with no target and no anchor
     */
    public LinkImpl()
    {
        // The no-argument link gets an empty target rather than null, because setTarget rejects
        // null.
        this( "" ) ;
    }

    /**
     * Build a link with the given target and no anchor
     * 
     * @param target
     *           the target
     */
    public LinkImpl( String target )
    {
        this( target, null ) ;
    }

    /**
     * Build a link with the given target and anchor
     * 
     * @param target
     *           the target
     * @param anchor
     *           the anchor
     */
    public LinkImpl( String target, String anchor )
    {
        // The target is set first, so a null target throws before the anchor is examined.
        this.setTarget( target ) ;
        this.setAnchor( anchor ) ;
    }

    /**
     * @return returns the target
     */
    public String getTarget()
    {
        return this.target ;
    }

    /**
     * Sets the target
     * 
     * @param target
     *           The target to set
     */
    public void setTarget( String target )
    {
        if( target == null )
        {
            // The error handler gets code 2 before the exception is thrown. An empty anchor
            // reports the same code.
            ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR ) ;
            throw new NullPointerException() ;
        }

        // Clean the string (to avoid extra spaces)
        this.target = target.trim() ;
    }

    /**
     * @return returns the anchor (may be null)
     */
    public String getAnchor()
    {
        return this.anchor ;
    }

    /**
     * Sets the anchor. Null means no anchor (i.e. single target)
     * 
     * @param anchor
     *           the name of the anchor
     */
    public void setAnchor( String anchor )
    {
        // Null is a valid argument
        String value ;

        // A null anchor is stored as null. A whitespace-only anchor such as "  " trims to empty
        // and is rejected.
        if( anchor == null )
        {
            value = null ;
        }
        else
        {
            // Clean the string (to avoid extra spaces)
            value = anchor.trim() ;

            // Empty anchor is a not valid anchor (return an exception)
            if( value.length() == 0 )
            {
                ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR ) ;
                throw new IllegalArgumentException() ;
            }
        }

        // Update
        this.anchor = value ;
    }
}
