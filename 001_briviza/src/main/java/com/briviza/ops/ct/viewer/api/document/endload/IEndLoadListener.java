package com.briviza.ops.ct.viewer.api.document.endload;

/**
 * Interface to be implemented for receive EndLoad event. 
 */
public interface IEndLoadListener {
	/**
	 * Handler of the load chapter end event
	 * @param event
	 */
	void fsEndLoad(EndLoadEvent event);
}
