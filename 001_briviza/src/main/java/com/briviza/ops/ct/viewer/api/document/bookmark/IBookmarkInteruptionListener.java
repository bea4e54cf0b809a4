package com.briviza.ops.ct.viewer.api.document.bookmark;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * Interface used by the document for register the links to be handled.
 *
 */
public interface IBookmarkInteruptionListener extends ICTViewerListener {
	
	/**
	 * handle the bookmark creation event.
	 */
	void create();
	
}
