/*
 * Handles an activated external-application link by showing a modal dialog instead of launching
 * anything; the reported type is the application name prefixed with "external-app#".
 */
package com.briviza.ops.preview.oit.viewer;

import com.briviza.ops.ct.viewer.api.document.externalapplication.ExternalApplicationViewerEvent;
import com.briviza.ops.ct.viewer.api.document.externalapplication.IExternalApplicationViewerListener;

import java.awt.KeyboardFocusManager;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * The listener for managing external link
 * 
 * 
 */
public class OITExternalApplicationLinkListener implements IExternalApplicationViewerListener {

	public String getFeature() {
		return "externalApplicationFeature";
	}

	public void launchApplication(final ExternalApplicationViewerEvent event) throws Exception {
		String message = "Link activated to :\n- type = {0}\n- parameter = {1}";

		// Example: name "viewer" with parameter "x" gives the type line "external-app#viewer" and
		// the parameter line "x".
		JOptionPane.showMessageDialog(
				KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), MessageFormat
						.format(message, "external-app#"
								+ event.getName(), event.getParameter()));
	}

}
