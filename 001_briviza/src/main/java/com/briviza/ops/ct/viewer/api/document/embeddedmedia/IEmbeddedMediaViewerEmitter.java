package com.briviza.ops.ct.viewer.api.document.embeddedmedia;

/**
 * Interface implemented by objects which communicate with
 * IEmbeddedMediaViewerListeners. It should maintains list of components which
 * implements the interface IEmbeddedMediaViewerListener.
 * 
 */

public interface IEmbeddedMediaViewerEmitter {

	/**
	 * Listeners get EmbeddedMediaViewerEvent through view. The internal emitter uses the same
	 * method names with another listener type.
	 */
	void addEmbeddedMediaViewerListener(IEmbeddedMediaViewerListener listener);

	void removeEmbeddedMediaViewerListener(IEmbeddedMediaViewerListener listener);

}
