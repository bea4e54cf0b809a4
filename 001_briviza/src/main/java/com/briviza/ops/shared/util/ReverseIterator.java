package com.briviza.ops.shared.util;

import java.util.Iterator;
import java.util.List;

/**
 * Provides reverse iteration over a list.
 */

public class ReverseIterator implements Iterator {

	/** Holds the list. */
	private List list;

	/** Holds the current index. */
	private int currentIndex;

	/**
	 * Constructor.
	 * 
	 * @param list a list
	 */
	public ReverseIterator(List list) {
		setList(list);
	}

	/**
	 * Sets the list and reinitializes variables.
	 * 
	 * @param list a list
	 */
	private void setList(List list) {
		if (list == null) {
			throw new NullPointerException();
		}
		this.list = list;
		// The index starts one past the last element and next() pre-decrements it. The size is
		// read once, so later growth of the list is not seen.
		currentIndex = this.list.size();
	}

	/**
	 * Not Supported.
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		return currentIndex > 0;
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		if (!hasNext()) {
			// Exhaustion raises IndexOutOfBoundsException, not NoSuchElementException.
			throw new IndexOutOfBoundsException();
		}
		return list.get(--currentIndex);
	}
}
