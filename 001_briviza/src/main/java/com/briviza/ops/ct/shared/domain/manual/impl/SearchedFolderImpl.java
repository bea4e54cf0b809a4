package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.ISearchedElement;

/**
 * Implementation class of the {@link ISearchedElement} for folders.<br>
 */
public class SearchedFolderImpl extends FolderImpl implements ISearchedElement {

	/** Generated UID. */
	private static final long serialVersionUID = -8196313772067236065L;

	private int foundDus = 0;

	/** {@inheritDoc} */
	public int getFoundDUs() {
		return foundDus;
	}
	
	/**
	 * Adds found to the running total. Nothing resets the total, and a negative value lowers it.
	 */
	public void incrementFoundDUs(int found) {
		foundDus += found;
	}
}
