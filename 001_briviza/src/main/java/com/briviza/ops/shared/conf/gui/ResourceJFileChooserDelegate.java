/*
 * Binds a DefaultResourceJFileChooser to the shared component delegate without adding behaviour of
 * its own; both constructors only forward to the base class.
 */
package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.help.HelpBroker;

public class ResourceJFileChooserDelegate extends ResourceJComponentDelegate {

	public ResourceJFileChooserDelegate(final IConfigurationLoader configurationLoader, final String baseName,
			final DefaultResourceJFileChooser fileChooser) {
		// Shorthand with no help broker and the help button off.
		this(configurationLoader, baseName, fileChooser, null, false);
	}
	
	public ResourceJFileChooserDelegate(final IConfigurationLoader configurationLoader, final String baseName,
			final DefaultResourceJFileChooser fileChooser, final HelpBroker helpBroker, final boolean showHelpButton) {
		super(configurationLoader, baseName, fileChooser, helpBroker, showHelpButton);
	}
}
