package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.ISearchedElement;

/**
 * Implementation class of the {@link ISearchedElement} for manuals.<br>
 */
public class SearchedManualImpl extends ManualImpl implements ISearchedElement {

	/** Generated UID. */
	private static final long serialVersionUID = 6016733451119464772L;

	/** Number of found DUs handled by this manual */
	private int foundDus = 0;

	/** {@inheritDoc} */
	public int getFoundDUs() {
		return foundDus;
	}
	
	/**
	 * Adds found to this manual's running total. Nothing resets it, and a negative value lowers
	 * it.
	 */
	public void incrementFoundDUs(int found) {
		foundDus += found;
	}
}
