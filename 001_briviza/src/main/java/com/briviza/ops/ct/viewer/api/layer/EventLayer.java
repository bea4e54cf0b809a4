package com.briviza.ops.ct.viewer.api.layer;

import java.util.EventObject;

/**
 * Layer selection event. The layer id is set once at construction and never changed afterwards.
 */
public class EventLayer extends EventObject {
	public EventLayer(Object source, String layerId) {
		super(source);
		setLayerId(layerId);
	}

	// layer selected
	
	/**
	 * selected layer
	 */
	private String layerId;

	/**
	 * @return selected layer
	 */
	public String getLayerId() {
		return layerId;
	}

	/**
	 * @param layerId
	 */
	private void setLayerId(String layerId) {
		this.layerId = layerId;
	}
}
