package com.briviza.ops.ct.viewer.api.document.externalapplication;

/**
 * Interface implemented by objects which communicate with
 * IExternalApplicationViewerListeners. It should maintains list of components
 * which implements the interface IExternalApplicationViewerListener.
 * 
 */

public interface IExternalApplicationViewerEmitter {

	/**
	 * A listener's launchApplication may throw any Exception, so each call needs its failure
	 * handled.
	 */
	void addExternalApplicationViewerListener(IExternalApplicationViewerListener listener);

	void removeExternalApplicationViewerListener(IExternalApplicationViewerListener listener);

}
