package com.briviza.ops.ct.viewer.api.document.dispatch;

/**
 * Interface implemented by objects which communicate with
 * IDispatchConditionViewerListeners. It should maintains list of components
 * which implements the interface IDispatchConditionViewerListener.
 * 
 */

public interface IDispatchConditionViewerEmitter {

	/**
	 * Registered listeners get checkOrUncheck events, and each listener answers with a boolean.
	 */
	void addDispatchConditionViewerListener(IDispatchConditionViewerListener listener);

	void removeDispatchConditionViewerListener(IDispatchConditionViewerListener listener);

}
