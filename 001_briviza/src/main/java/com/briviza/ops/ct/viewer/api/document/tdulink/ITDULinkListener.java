package com.briviza.ops.ct.viewer.api.document.tdulink;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * Listener that is launched when an event is fired
 * 
 *         The Interface ITDULinkListener.
 */
public interface ITDULinkListener extends ICTViewerListener{
	
	/**
	 * Indicates that a DU has been clicked.
	 * 
	 * @param event
	 *            the event
	 */
	public void view(TDULinkEvent event);

}
