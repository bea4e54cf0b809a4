package com.briviza.ops.ct.viewer.api.layer;

/**
 * Callback for layer selections, identified by its layer number.
 */
public interface ILayerActionListener {
	
	/**
	 * @param eventLayer
	 */
	public void layerSelected(EventLayer eventLayer);
	
	/**
	 * @return the layer number
	 */
	public String getLayerNumber();
}
