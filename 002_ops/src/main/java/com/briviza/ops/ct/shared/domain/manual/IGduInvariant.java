package com.briviza.ops.ct.shared.domain.manual;

/**
 * An GduInvariant is associated to a GDU
 *    
 */
public interface IGduInvariant
{

	/**
	 * 
	 * @return anchor (inside the graphic media) of the invariant
	 */
	public String getAnchor();
		
	/** 
	 * @return invariant id 
	 */
	public String getInvariantId();
}
