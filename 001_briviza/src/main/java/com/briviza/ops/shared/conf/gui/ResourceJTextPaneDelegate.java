/*
 * Attaches a JTextPane to the shared component delegate; both constructors only forward to the
 * base class, and no init override is added, so configuration is whatever the base class applies.
 */
package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.help.HelpBroker;
import javax.swing.JTextPane;

class ResourceJTextPaneDelegate extends ResourceJComponentDelegate {

	public ResourceJTextPaneDelegate(final IConfigurationLoader configurationLoader, final String baseName, final JTextPane textPane) {
		// Without help broker linking.
		this(configurationLoader, baseName, textPane, null, false);
	}
	
	public ResourceJTextPaneDelegate(final IConfigurationLoader configurationLoader, final String baseName, final JTextPane textPane, final HelpBroker helpBroker, final boolean useHelpBroker) {
		super(configurationLoader, baseName, textPane, helpBroker, useHelpBroker);
	}
}
