package com.briviza.ops.shared.swing.gui.hyperlinklabel;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.help.HelpBroker;
import javax.swing.Action;
import javax.swing.UIManager;

/**
 * Same colors, text formats and actions as HyperlinkTextPane. Hover and focus handlers do nothing,
 * so the border stays the unfocused one set by the parent constructor.
 */
public class QuickAccessHyperlinkTextPane extends HyperlinkTextPane {

	/**
	 * The color to display when the label obtains focus
	 */
	private static final Color FOCUS_COLOR = UIManager.getColor("Button.focus");

	/**
	 * All setup, including the initial border and listener registration, comes from the
	 * superclass.
	 */
	public QuickAccessHyperlinkTextPane(final Action action,
			final IConfigurationLoader conf, final String baseKey,
			final HelpBroker helpBroker, final boolean keepString,
			final int splitParameter, final boolean day) {
		super(action, conf, baseKey, helpBroker, keepString, splitParameter, day);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(final MouseEvent e) {
		// nothing to do
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(final MouseEvent e) {
		// nothing to do
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(final FocusEvent e) {
		// nothing to do
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(final FocusEvent e) {
		// nothing to do
	}

}
