/*
 * Single callback, update, receiving an EventTopicInternalLayerLoaded with the layer metadata and
 * the viewer's parameter map.
 */
package com.briviza.ops.ct.viewer.api.topic;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;

public interface ITopicInternalLayerLoadedListener extends ICTViewerListener {
	/**
	 * @param layerEvent
	 */
	public abstract void update(EventTopicInternalLayerLoaded layerEvent);
}
