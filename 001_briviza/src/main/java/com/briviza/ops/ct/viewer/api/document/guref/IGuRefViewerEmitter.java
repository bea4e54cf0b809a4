package com.briviza.ops.ct.viewer.api.document.guref;

/**
 * Interface implemented by objects which communicate with IGuRefViewerListeners.
 * It should maintains list of components which implements the interface IGuRefViewerListener.
 * 
 * 
 *
 */

public interface IGuRefViewerEmitter {

	/**
	 * Registered listeners receive GuRefViewerEvent through view to show GuRefs.
	 */
	void addGuRefViewerListener(IGuRefViewerListener listener);

	void removeGuRefViewerListener(IGuRefViewerListener listener);

}
