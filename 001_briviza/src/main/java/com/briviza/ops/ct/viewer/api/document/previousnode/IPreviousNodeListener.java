package com.briviza.ops.ct.viewer.api.document.previousnode;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * 
 * The Interface IPreviousNodeListener. This interface defines how an event is received
 * 
 */
public interface IPreviousNodeListener extends ICTViewerListener {

	/**
	 * The method is needed if components need to launch the Previous Node event.
	 * 
	 * @param event
	 *            the Previous Node event
	 */
	public void view(PreviousNodeEvent event);

}
