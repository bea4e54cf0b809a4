package com.briviza.ops.qp.domain;

/**
 * A interface to manage link (an internal link)
 * <ul>
 * <li>getTarget(): gets the target
 * <li>getAnchor(): gets the name of the anchor (may be null)
 * </ul>
 * 
 */
public interface ILink
{
    /**
     * @return the target
     */
    public String getTarget() ;

    /**
     * @return the anchor; null means no anchor
     */
    public String getAnchor() ;
}
