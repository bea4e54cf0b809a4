package com.briviza.ops.ct.viewer.impl;

import com.briviza.ops.ct.viewer.api.layer.EventLayer;
import com.briviza.ops.ct.viewer.api.layer.ILayerActionListener;
import com.briviza.ops.ct.viewer.api.layer.ILayerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Layer Manager implementation.
 * 
 *
 */
public class LayerManagerImpl implements ILayerManager {

	/** Listeners. */
	private List listeners;

	/**
	 * Add listener.
	 * 
	 * @param listener
	 *            Listener to be added
	 */
	public void addListener(ILayerActionListener listener) {
		getListeners().add(listener);
	}

	/**
	 * Remove listener.
	 * 
	 * @param listener
	 *            listener to be removed
	 */
	public void removeListener(ILayerActionListener listener) {
		getListeners().remove(listener);
	}

	/**
	 * Returns listeners.
	 * 
	 * @return Returns listeners.
	 */
	private List getListeners() {
		// The list is created on first use, so removing or firing before any add works on an empty
		// list.
		if (listeners == null)
			listeners = new ArrayList();
		return listeners;
	}

	/**
	 * Fire layer change.
	 * 
	 * @param layerName
	 *            name of the layer
	 */
	public void fireLayerChange(String layerName) {
		List list = getListeners();
		EventLayer layer = new EventLayer(this, layerName);
		// Listeners are called in registration order, and all of them get the same event. They
		// must not add or remove listeners from layerSelected, because the ArrayList iterator is
		// fail-fast.
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			ILayerActionListener listener = (ILayerActionListener) iter.next();
			listener.layerSelected(layer);
		}
	}

}
