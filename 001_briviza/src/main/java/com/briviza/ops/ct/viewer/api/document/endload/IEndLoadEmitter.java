package com.briviza.ops.ct.viewer.api.document.endload;

/**
 * Interface implemented by objects which communicate with IEndLoadListeners.
 * It should maintains list of components which implements the interface IEndLoadListener.
 * 
 *
 */

public interface IEndLoadEmitter {
	/**
	 * Listeners get fsEndLoad; IEndLoadListener does not extend ICTViewerListener.
	 */
	void addEndLoadListener(IEndLoadListener listener);

	void removeEndLoadListener(IEndLoadListener listener);
}
