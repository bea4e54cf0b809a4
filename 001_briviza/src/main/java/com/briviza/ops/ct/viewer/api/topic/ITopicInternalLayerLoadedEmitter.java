/*
 * Registers and removes listeners that are sent EventTopicInternalLayerLoaded events, which carry
 * a layer's metadata and parameter map.
 */
package com.briviza.ops.ct.viewer.api.topic;

public interface ITopicInternalLayerLoadedEmitter {
	/**
	 * @param listener
	 */
	public void addListener(ITopicInternalLayerLoadedListener listener);
	/**
	 * @param listener
	 */
	public void removeListener(ITopicInternalLayerLoadedListener listener);	
}
