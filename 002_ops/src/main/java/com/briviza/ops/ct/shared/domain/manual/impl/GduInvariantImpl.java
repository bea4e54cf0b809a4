package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IGduInvariant;

/**
 * A simple implementation of an IGduInvariant
 */
public class GduInvariantImpl implements IGduInvariant {

	private String anchorInGdu;
	private String invId;

	/**
	 * 
	 * @return anchor (inside the graphic media)
	 */
	public String getAnchor() {
		return this.anchorInGdu;
	}
	
	/**
	 * 
	 * @param anchor (inside the graphic media)
	 */
	public void setAnchor(String anchor) {
		this.anchorInGdu = anchor;
	}
	
	/** 
	 * @return invariant id 
	 */
	@Override
	public String getInvariantId() {
		return this.invId;
	}
	
	/**
	 * set invariant id
	 */
	public void setInvariantId(String invariantId) {
		this.invId = invariantId;
	}
	    
	/**
	 * Only the invariant id decides equality, and the anchor is ignored. Any IGduInvariant
	 * implementation can be equal, and two null ids are equal.
	 */
	@Override
	public boolean equals(final Object o) {
		boolean ret = false;

		if (o == null) {
			ret = false;
		} else if (o == this) {
			ret = true;
		} else if (o instanceof IGduInvariant) {
			IGduInvariant dI = (IGduInvariant) o;
			// Compare keys
			String invKey = this.getInvariantId();
			String oInvKey = dI.getInvariantId();
			ret = ((invKey == oInvKey) || ((invKey != null) && invKey.equals(oInvKey)));
		}

		return ret;
	}

	/**
	 * Consistent with equals: only the invariant id is used.
	 */
	@Override
	public int hashCode() {
		String invKey = this.getInvariantId();
		return (invKey == null) ? 0 : invKey.hashCode();
	}
}
