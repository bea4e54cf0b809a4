package com.briviza.ops.ct.viewer.api.document.externalapplication;

/**
 * Interface implemented by objects which communicate with
 * IInternalExternalApplicationViewerListeners. It should maintains list of components
 * which implements the interface IInternalExternalApplicationViewerListener.
 * 
 */

public interface IInternalExternalApplicationViewerEmitter {

	/**
	 * These names match IExternalApplicationViewerEmitter, so one class can implement both; the
	 * listener types differ and make them overloads.
	 */
	void addExternalApplicationViewerListener(IInternalExternalApplicationViewerListener listener);

	void removeExternalApplicationViewerListener(IInternalExternalApplicationViewerListener listener);

}
