package com.briviza.ops.preview.oit.model;

import com.briviza.ops.ct.browser.automata.BrowserAutomataStateEvent;
import com.briviza.ops.ct.browser.automata.IBrowserAutomataStateListener;

import javax.swing.JToggleButton;

/**
 * Modèle boutton d'apparition/disparition de l'arbre de navigation.
 * 
 * 
 */
public final class TreeButtonModel extends JToggleButton.ToggleButtonModel implements IBrowserAutomataStateListener {

	/**
	 * Mise en état du bouton.
	 * 
	 * @param isVisible
	 *            visibilité de l'arbre de navigation
	 */
	private void init(final boolean isVisible) {
		// Selected means the navigation tree is visible.
		setSelected(isVisible);
	}

	//-------------------------------------------------------------------
	// Inherited methods from the IBrowserAutomataStateListener interface
	//-------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.briviza.ops.ct.browser.automata.IBrowserAutomataStateListener#browserStateChange(com.briviza.ops.ct.browser.automata.BrowserAutomataStateEvent)
	 */
	public void browserStateChange(final BrowserAutomataStateEvent event) {
		// Every automata state event resets the selection, so the button follows the tree
		// visibility carried by the latest event.
		this.init(event.isNavigationTreeVisible());
	}

} // Fin de la classe TreeButtonModel.
