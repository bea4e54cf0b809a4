package com.briviza.ops.ct.shared.domain.manual;

import java.util.List;

/**
 * An Gdu is representing a serie of GDUs with associated invariant(s)
 *    
 */
public interface IGdu
{
	/**
	 * @return the id of the media
	 */
	public String getId();
	
	/**
	 * @return the invariants
	 */
	public List getInvariantIds();
	
}
