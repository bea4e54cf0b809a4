/*
 * Registers and removes ILayerActionListener objects and announces a layer change, given its layer
 * number as a String.
 */
package com.briviza.ops.ct.viewer.api.layer;

public interface ILayerManager {

	/**
	 * @param listener
	 */
	public void addListener(ILayerActionListener listener);

	/**
	 * @param listener
	 */
	public void removeListener(ILayerActionListener listener);
	
	/**
	 * @param layerNumber
	 */
	public void fireLayerChange(String layerNumber);
}
