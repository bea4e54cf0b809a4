package com.briviza.ops.ct.viewer.api.document.bookmark;

/**
 * Interface implemented by objects which communicate with IBookmarkInteruptionListeners.
 * It should maintains list of components which implements the interface IBookmarkInteruptionListener.
 * 
 *
 */

public interface IBookmarkInteruptionEmitter {

	/**
	 * Registered listeners get create() when a bookmark is created; the method names say
	 * ConsultCreateBookmark.
	 */
	void addConsultCreateBookmarkListener(IBookmarkInteruptionListener listener);

	void removeConsultCreateBookmarkListener(IBookmarkInteruptionListener listener);
}
