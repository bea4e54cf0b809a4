package com.briviza.ops.preview.oit.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToggleButton;

/**
 * Modèle du radio bouton jour/nuit.
 *
 */
public final class DayNightButtonModel extends JToggleButton.ToggleButtonModel implements PropertyChangeListener {

	//-------------------------------------------------------------------
	// Inherited methods from the PropertyChangeListener interface
	//-------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		// Only the day/night property is handled; every other property change leaves the selection
		// as it is.
		if ("dayNightModeProperty".equals(event.getPropertyName())) {
			// The new value must be a non-null Boolean; a null value fails on unboxing.
			boolean isDay = (Boolean) event.getNewValue();

			this.init(isDay);
		}
	}

	/**
	 * Mise en état des radio bouton jour/nuit selon le mode courant.
	 * 
	 * @param jour
	 *            <code>true</code> si l'on selectionne un theme jour,<code>false</code>
	 *            sinon.
	 */
	private void init(final boolean jour) {
		this.setSelected(jour);
	}
} // Fin de la classe DayNightButtonModel.
