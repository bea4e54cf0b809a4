package com.briviza.ops.ct.viewer.api.document.airnav;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * Interface used by the document for register the links to be handled.
 *
 */
public interface IAirnavListener extends ICTViewerListener {
	
	/**
	 * handler of the Airnav launch event.
	 * @param event
	 */
	void launchAirnav(AirnavEvent event);
}
