/*
 * Reacts to an activated DU reference link by showing a modal dialog over the active window,
 * reporting the fixed type "DU" and the event's invariant as the parameter.
 */
package com.briviza.ops.preview.oit.viewer;

import com.briviza.ops.ct.viewer.api.document.duref.DuRefViewerEvent;
import com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerListener;

import java.awt.KeyboardFocusManager;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Définissent un mécanisme de tratement des appels à des liens duref.
 * 
 * 
 */
public class OITDuRefListener implements IDuRefViewerListener {

	public void view(DuRefViewerEvent event) {
		String message = "Link activated to :\n- type = {0}\n- parameter = {1}";

		// With no active window the parent is null, so JOptionPane places the dialog on its
		// default frame.
		JOptionPane.showMessageDialog(
				KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), MessageFormat
						.format(message, "DU",
								event.getInvariant()));
	}

	public String getFeature() {
		return "duRefFeature";
	}

}
