package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.event.ActionEvent;

/**
 * Resource action that does nothing when performed, for the entries that only carry a name,
 * icon and mnemonic (such as a menu).
 */
public class DefaultResourceAction extends AbstractResourceAction {

    /**
     * Creates an instance.
     * @param   loader         the configuration loader
     * @param   baseName       the base name for the configuration parameters
     */
    public DefaultResourceAction(IConfigurationLoader loader, String baseName) {
        super(loader, baseName);
    }

    public void actionPerformed(ActionEvent e) {
        // nothing to do
    }
}
