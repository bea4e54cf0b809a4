package com.briviza.ops.ct.viewer.api.document.nextnode;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * 
 * The Interface INextNodeListener. This interface defines how an event is received
 * 
 */
public interface INextNodeListener extends ICTViewerListener {

	/**
	 * The method is needed if components need to launch the Next Node event.
	 * 
	 * @param event
	 *            the Next Node event
	 */
	public void view(NextNodeEvent event);

}
