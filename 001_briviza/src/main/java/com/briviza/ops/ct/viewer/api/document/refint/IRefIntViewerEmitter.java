package com.briviza.ops.ct.viewer.api.document.refint;

/**
 * 
 *         The Interface IRefIntViewerEmitter.
 */
public interface IRefIntViewerEmitter {

	/**
	 * Adds the RefInt viewer listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addRefIntViewerListener(IRefIntViewerListener listener);

	/**
	 * Removes the RefInt viewer listener.
	 * 
	 * @param listener
	 */
	public void removeRefIntViewerListener(IRefIntViewerListener listener);

}
