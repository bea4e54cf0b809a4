package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.ISearchedElement;

/**
 * Implementation class of the {@link ISearchedElement} for items.<br>
 */
public class SearchedItemImpl extends ItemImpl implements ISearchedElement {

	/** Generated UID. */
	private static final long serialVersionUID = -852066782203498055L;

	/** Number of found DUs handled by this item */
	private int foundDus = 0;

	/** {@inheritDoc} */
	public int getFoundDUs() {
		return foundDus;
	}
	
	/**
	 * Adds found to this item's running total. Nothing resets it, and a negative value lowers it.
	 */
	public void incrementFoundDUs(int found) {
		foundDus += found;
	}
}
