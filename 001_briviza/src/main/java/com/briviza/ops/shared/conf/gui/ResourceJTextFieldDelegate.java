/*
 * Sets a JTextField's width in columns from the integer key baseName.columns after the base
 * delegate's init; everything else is left to the base class.
 */
package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.help.HelpBroker;
import javax.swing.JTextField;

class ResourceJTextFieldDelegate extends ResourceJComponentDelegate {

	public static final String COLUMNS = "columns";
	
	public ResourceJTextFieldDelegate(final IConfigurationLoader configurationLoader, final String baseName, final JTextField textField) {
		this(configurationLoader, baseName, textField, null, false);
	}
	
	public ResourceJTextFieldDelegate(final IConfigurationLoader configurationLoader, final String baseName, final JTextField textField, final HelpBroker helpBroker, final boolean useHelpBroker) {
		super(configurationLoader, baseName, textField, helpBroker, useHelpBroker);
	}

	@Override
	public void init() {
		super.init();
		final JTextField textField = (JTextField) getComponent();
		final Integer columns = getConfigurationLoader().getInteger(getBaseName() + '.' + COLUMNS);
		// A missing key keeps the field's existing column count; with baseName.columns=20 the
		// field calls setColumns(20), which Swing uses for its preferred width.
		if (columns != null) {
			textField.setColumns(columns.intValue());
		}
	}
}
