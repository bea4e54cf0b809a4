/*
 * Fills a JMenu from configuration after the base delegate's init has run: the text comes from the
 * key baseName.Name and the mnemonic from baseName.MnemonicKey, both read through the
 * configuration loader.
 */
package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.help.HelpBroker;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

class ResourceJMenuDelegate extends ResourceJComponentDelegate {
	
	public ResourceJMenuDelegate(final IConfigurationLoader configurationLoader, final String baseName, final JMenu menu) {
		this(configurationLoader, baseName, menu, null, false);
	}
	
	public ResourceJMenuDelegate(final IConfigurationLoader configurationLoader, final String baseName, final JMenu menu, 
			final HelpBroker helpBroker, final boolean useHelpBroker) {
		super(configurationLoader, baseName, menu, helpBroker, useHelpBroker);
	}
	
	@Override
	public void init() {
		super.init();
		final JMenu menu = (JMenu)getComponent();
		// Text already set on the menu wins; the configured name is read only for an empty text,
		// and a missing key leaves it empty.
		if (menu.getText().length() == 0) {
			final String name = getConfigurationLoader().getString(getBaseName() + '.' + "Name");
			if (name != null) {
				menu.setText(name);
			}
		}
    	final KeyStroke mnemonicKeyStroke = getConfigurationLoader().getKeyStroke(getBaseName() + '.' + "MnemonicKey");
    	if (mnemonicKeyStroke != null) {
    		// Only the key code of the configured keystroke is used; any modifiers in it are
    		// dropped.
    		menu.setMnemonic(new Integer(mnemonicKeyStroke.getKeyCode()).intValue());
    	}
	}
}
