package com.briviza.ops.ct.viewer.api.document.duref;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * Interface implemented by components which can receive event to display DuRefs in the viewer.
 *
 */
public interface IDuRefViewerListener extends ICTViewerListener {

	/**
	 * handler of DuRefChange event
	 * @param event
	 */
	void view(DuRefViewerEvent event);
}
