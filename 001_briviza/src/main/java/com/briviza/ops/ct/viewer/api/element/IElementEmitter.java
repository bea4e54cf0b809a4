package com.briviza.ops.ct.viewer.api.element;

/**
 * 
 *              The Interface IElementEmitter.
 */
public interface IElementEmitter {

	/**
	 * Adds the element listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addElementListener(IElementListener listener);

	/**
	 * Removes the element listener.
	 * 
	 * @param listener
	 */
	public void removeElementListener(IElementListener listener);

}
