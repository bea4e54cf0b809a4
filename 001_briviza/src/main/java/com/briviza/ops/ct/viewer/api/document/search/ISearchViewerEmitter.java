package com.briviza.ops.ct.viewer.api.document.search;

/**
 * 
 *         The Interface ISearchViewerEmitter.
 */
public interface ISearchViewerEmitter {

	/**
	 * Adds the search viewer listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addSearchViewerListener(ISearchViewerListener listener);

	/**
	 * Removes the search viewer listener.
	 * 
	 * @param listener
	 */
	public void removeSearchViewerListener(ISearchViewerListener listener);

}
