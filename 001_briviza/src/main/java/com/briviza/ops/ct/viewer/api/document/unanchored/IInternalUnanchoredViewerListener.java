package com.briviza.ops.ct.viewer.api.document.unanchored;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * 
 * The Interface IInternalUnanchoredViewerListener. This interface defines how an event is received
 * 
 */
public interface IInternalUnanchoredViewerListener extends ICTViewerListener {

	/**
	 * The method is needed if components need to launch the Unanchored viewer event.
	 * 
	 * @param event
	 *            the Unanchored viewer event
	 */
	public void view(InternalUnanchoredViewerEvent event);

}
