package com.briviza.ops.ct.viewer.api.document.embeddedmedia;

/**
 * Interface implemented by objects which communicate with
 * IInternalEmbeddedMediaViewerListeners. It should maintains list of components which
 * implements the interface IInternalEmbeddedMediaViewerListener.
 * 
 */

public interface IInternalEmbeddedMediaViewerEmitter {

	/**
	 * These names match IEmbeddedMediaViewerEmitter, so one class can implement both; the
	 * parameter types differ and make them overloads.
	 */
	void addEmbeddedMediaViewerListener(IInternalEmbeddedMediaViewerListener listener);

	void removeEmbeddedMediaViewerListener(IInternalEmbeddedMediaViewerListener listener);

}
