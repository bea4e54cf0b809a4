package com.briviza.ops.preview.oit.viewer;

import com.briviza.ops.ct.browser.automata.IBrowserAutomataFacade;
import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.api.layer.ILayerListener;

import java.util.Map;

public class OITLayerListener implements ILayerListener  {
	
	ICTViewer viewer;
	
	private final IBrowserAutomataFacade browserAutomataFacade;

	/**
	 * Creates an instance of OITLayerListener
	 * @param ctViewer the current viewer
	 * @param automataFacade the browser automata to notify of layer changes
	 */
	public OITLayerListener(ICTViewer ctViewer, IBrowserAutomataFacade automataFacade) {
		viewer = ctViewer;
		browserAutomataFacade = automataFacade;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.briviza.ops.ct.viewer.api.layer.ILayerListener#changeLayer(java.util.Map)
	 */
	public void changeLayer(Map parameters) {
		
		// The map must hold an Integer under "layerSelectedParameter". A missing entry fails on
		// unboxing before the automata is notified.
		int layer = (Integer)parameters.get("layerSelectedParameter");
		browserAutomataFacade.selectLayer(layer);
			
	}
	
	public String getFeature() {
		
		return "dispatchFeature";
		
	}

}
