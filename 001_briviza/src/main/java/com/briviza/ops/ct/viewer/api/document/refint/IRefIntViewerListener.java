package com.briviza.ops.ct.viewer.api.document.refint;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * 
 *         The Interface IRefIntViewerListener.
 */
public interface IRefIntViewerListener extends ICTViewerListener {

	/**
	 * Indicates that a refint has to be viewed.
	 * 
	 * @param event
	 *            the event
	 */
	public void view(RefIntViewerEvent event);

}
