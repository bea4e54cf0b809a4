package com.briviza.ops.preview.oit.viewer;

import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.preview.oit.IOITPreview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps the viewer's day/night mode in step with the preview.
 */
public class DayNightModeListener implements PropertyChangeListener {
	
	private final ICTViewer viewer;
	private final IOITPreview oitPreview;
	
	/**
	 * 
	 * @param view Viewer à notifier
	 * @param preview Le mode du preview nous est nécessaire
	 */
	public DayNightModeListener(final ICTViewer view, final IOITPreview preview) {
		viewer = view;
		oitPreview = preview;
	}
	
	//-------------------------------------------------------------------
	// Inherited methods from the PropertyChangeListener interface
	//-------------------------------------------------------------------
	
	/**
	 * {@inheritDoc}
	 *
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(final PropertyChangeEvent evt) {
		// The event's values are ignored and the current mode is read from the preview, so any
		// property change this listener is registered for triggers a re-sync.
		viewer.setDay(oitPreview.isDay());
	}
	
} // Fin de la classe DayNightModeListener.
