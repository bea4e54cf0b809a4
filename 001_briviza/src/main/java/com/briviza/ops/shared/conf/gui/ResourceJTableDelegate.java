/*
 * Links a table component to the shared delegate with help broker settings; it adds no
 * table-specific configuration and accepts any JComponent.
 */
package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.help.HelpBroker;
import javax.swing.JComponent;

class ResourceJTableDelegate extends ResourceJComponentDelegate {
	
	public ResourceJTableDelegate(final IConfigurationLoader configurationLoader, final String baseName, final JComponent table, final HelpBroker helpBroker, final boolean useHelpBroker) {
		super(configurationLoader, baseName, table, helpBroker, useHelpBroker);
	}

}
