package com.briviza.ops.ct.viewer.api.document.performance;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * 
 * The Interface IInternalPerformanceViewerListener. This interface defines how an event is received
 * 
 */
public interface IInternalPerformanceViewerListener extends ICTViewerListener {

	/**
	 * The method is needed if components need to launch the Performance viewer event.
	 * 
	 * @param event
	 *            the Performance viewer event
	 */
	public void launchPerfo(InternalPerformanceViewerEvent event);

}
