package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.swing.AbstractAction;

/**
 * Action whose values (Name, SmallIcon, ActionCommandKey, AcceleratorKey, LongDescription,
 * MnemonicKey) are read from the configuration, under the keys baseName + "." + value key.
 * Subclasses implement actionPerformed.
 */
public abstract class AbstractResourceAction extends AbstractAction {

    /**
     * Creates an instance and loads its configuration.
     * @param   loader         the configuration loader
     * @param   baseName       the base name for the configuration parameters
     */
    public AbstractResourceAction(IConfigurationLoader loader, String baseName) {
        super();
        new ResourceActionDelegate(loader, baseName, this).init();
    }
}
