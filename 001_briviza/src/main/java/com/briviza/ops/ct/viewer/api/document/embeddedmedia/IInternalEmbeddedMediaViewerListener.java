package com.briviza.ops.ct.viewer.api.document.embeddedmedia;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * Interface implemented by components which can receive event to display
 * embedded media in the viewer.
 * 
 */
public interface IInternalEmbeddedMediaViewerListener extends ICTViewerListener {

	/**
	 * The event carries only an id, with no url or orientation.
	 */
	void view(InternalEmbeddedMediaViewerEvent event);

}
