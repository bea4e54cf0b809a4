package com.briviza.ops.ct.viewer.api.document.embeddedmedia;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * Interface implemented by components which can receive event to display
 * embedded media in the viewer.
 * 
 */
public interface IEmbeddedMediaViewerListener extends ICTViewerListener {

	/**
	 * call back used by the document viewer to display the images
	 * 
	 * @param event
	 */
	void view(EmbeddedMediaViewerEvent event);

}
