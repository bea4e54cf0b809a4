/*
 * Sizes a JTextArea from configuration once the base delegate's init has run, reading the integer
 * keys baseName.columns and baseName.rows through the configuration loader.
 */
package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.help.HelpBroker;
import javax.swing.JTextArea;

class ResourceJTextAreaDelegate extends ResourceJComponentDelegate {

	public static final String COLUMNS = "columns";
	
	public static final String ROWS = "rows";
	
	public ResourceJTextAreaDelegate(final IConfigurationLoader configurationLoader, final String baseName, final JTextArea textArea) {
		// No help broker and help linking off.
		this(configurationLoader, baseName, textArea, null, false);
	}
	
	public ResourceJTextAreaDelegate(final IConfigurationLoader configurationLoader, final String baseName, final JTextArea textArea, final HelpBroker helpBroker, final boolean useHelpBroker) {
		super(configurationLoader, baseName, textArea, helpBroker, useHelpBroker);
	}
	
	@Override
	public void init() {
		super.init();
		final JTextArea textArea = (JTextArea) getComponent();
		// Each dimension is optional: a missing key keeps the area's current value, so configuring
		// only rows leaves the column count untouched.
		final Integer columns = getConfigurationLoader().getInteger(getBaseName() + '.' + COLUMNS);
		if (columns != null) {
			textArea.setColumns(columns.intValue());
		}
		final Integer rows = getConfigurationLoader().getInteger(getBaseName() + '.' + ROWS);
		if (rows != null) {
			textArea.setRows(rows.intValue());
		}
	}
}
