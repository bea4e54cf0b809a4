package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.ISearchedElement;

/**
 * Implementation class of the {@link ISearchedElement} for roots.<br>
 */
public class SearchedRootImpl extends RootImpl implements ISearchedElement {

	/** Generated UID. */
	private static final long serialVersionUID = 9155079091282729921L;

	/** Number of found DUs handled by this root */
	private int foundDus = 0;

	/** {@inheritDoc} */
	public int getFoundDUs() {
		return foundDus;
	}
	
	/**
	 * Adds found to this root's running total. Nothing resets it, and a negative value lowers it.
	 */
	public void incrementFoundDUs(int found) {
		foundDus += found;
	}

}
