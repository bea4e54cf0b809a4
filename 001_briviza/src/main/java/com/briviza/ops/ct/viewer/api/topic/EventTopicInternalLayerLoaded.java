package com.briviza.ops.ct.viewer.api.topic;

import com.briviza.ops.ct.domain.document.ILayerMetadata;

import java.util.EventObject;
import java.util.Map;

/**
 * Event raised by a viewer once a layer is loaded, carrying the layer metadata and the viewer's
 * internal parameters.
 */
public class EventTopicInternalLayerLoaded extends EventObject {
	
	private ILayerMetadata layerMetadata;

	/**
	 * Internal parameters of the viewer for the loaded layer
	 */
	private Map parameters;

	/**
	 * Constructor
	 * @param viewer source of the event
	 */
	public EventTopicInternalLayerLoaded(Object viewer, ILayerMetadata layerMetadata, Map parameters) {
		super(viewer);
		setLayerMetadata(layerMetadata);
		setParameters(parameters);
	}


	/**
	 * @return the layer metadata
	 */
	public ILayerMetadata getLayerMetadata() {
		return layerMetadata;
	}

	/**
	 * @param layerMetadata
	 */
	private void setLayerMetadata(ILayerMetadata layerMetadata) {
		this.layerMetadata = layerMetadata;
	}


	/**
	 * @return the parameters
	 */
	public Map getParameters() {
		return parameters;
	}

	/**
	 * @param parameters
	 */
	private void setParameters(Map parameters) {
		// Keeps the caller's map reference, so later changes to that map show through
		// getParameters.
		this.parameters = parameters;
	}	
}
