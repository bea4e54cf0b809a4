package com.briviza.ops.ct.viewer.api.document.externalapplication;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * Interface implemented by components which can receive event to launch
 * external applications from the viewer.
 * 
 */
public interface IExternalApplicationViewerListener extends ICTViewerListener {

	/**
	 * call back used by the document to launch applications
	 * 
	 * @param event
	 */
	void launchApplication(ExternalApplicationViewerEvent event) throws Exception;

}
