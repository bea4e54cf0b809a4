package com.briviza.ops.preview.oit.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToggleButton;

/**
 * Modèle du bouton de zoom.
 * 
 */
public final class ZoomButtonModel extends JToggleButton.ToggleButtonModel implements PropertyChangeListener {

	//-------------------------------------------------------------------
	// Inherited methods from the PropertyChangeListener interface
	//-------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		// All properties except the zoom one are ignored, so unrelated changes never touch the
		// selection.
		if ("zoomProperty".equals(event.getPropertyName())) {
			// The event must carry a non-null Boolean; a null new value fails on unboxing.
			final boolean zoom = (Boolean) event.getNewValue();

			this.init(zoom);
		}
	}

	/**
	 * Mise en état du bouton selon la valeur du zoom.
	 * 
	 * @param zoom
	 *            <code>true</code> si la popup zoom est affichée,<code>false</code> sinon.
	 */
	private void init(final boolean zoom) {
		this.setSelected(zoom);
	}
} // Fin de la classe ZoomButtonModel.
