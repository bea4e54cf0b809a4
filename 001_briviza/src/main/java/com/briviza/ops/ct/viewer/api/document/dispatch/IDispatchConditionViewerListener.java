package com.briviza.ops.ct.viewer.api.document.dispatch;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

/**
 * Interface used by the document for register the links to be handled.
 * 
 */
public interface IDispatchConditionViewerListener extends ICTViewerListener {

	/**
	 * handler of DispatchCondition event.
	 * 
	 * @param event
	 */
	boolean checkOrUncheck(DispatchConditionViewerEvent event);

}
