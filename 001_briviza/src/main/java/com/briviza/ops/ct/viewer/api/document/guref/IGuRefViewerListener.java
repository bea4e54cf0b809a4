package com.briviza.ops.ct.viewer.api.document.guref;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * Interface implemented by components which can get event to display GuRefs into the viewer.
 * 
 *
 */
public interface IGuRefViewerListener extends ICTViewerListener {

	/**
	 * The event's only payload is the GuRef invariant.
	 */
	void view(GuRefViewerEvent event);
}
