package com.briviza.ops.ct.viewer.api.document.search;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * 
 *         The Interface ISearchViewerListener.
 */
public interface ISearchViewerListener extends ICTViewerListener {

	/**
	 * Indicates that a search has to be launched.
	 * 
	 * @param event
	 *            the event
	 */
	public void launchSearch(SearchViewerEvent event);

}
