package com.briviza.ops.ct.viewer.api.document.airnav;

/**
 * Interface implemented by objects which communicate with IAirnavListeners.
 * It should maintains list of components which implements the interface IAirnavListener.
 * 
 *
 */

public interface IAirnavEmitter {

	/**
	 * Registered listeners are called through launchAirnav for each Airnav launch.
	 */
	void addAirnavListener(IAirnavListener listener);
	void removeAirnavListener(IAirnavListener listener);
}
