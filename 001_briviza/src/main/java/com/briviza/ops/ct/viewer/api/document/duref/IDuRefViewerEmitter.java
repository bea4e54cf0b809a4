package com.briviza.ops.ct.viewer.api.document.duref;

/**
 * Interface implemented by objects which communicate with IDuRefViewerListeners.
 * It should maintains list of components which implements the interface IDuRefViewerListener.
 * 
 */

public interface IDuRefViewerEmitter {

	/**
	 * Registered listeners receive DuRefViewerEvent through view to display DuRefs.
	 */
	void addDuRefViewerListener(IDuRefViewerListener listener);

	void removeDuRefViewerListener(IDuRefViewerListener listener);
}
