package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Dialog;

import javax.help.HelpBroker;

/**
 * Adds the dialog title to the settings of the component delegate.
 */
public class ResourceDialogDelegate extends ResourceComponentDelegate {

    public static final String TITLE = "Title";

    /**
     * Creates an instance.
     * 
     * @param loader
     *            the configuration loader
     * @param baseName
     *            the base name for the confiuguration parameters
     * @param component
     *            the <code>java.awt.Dialog</code>
     */
    public ResourceDialogDelegate(IConfigurationLoader loader, String baseName, Dialog component) {
        // No broker, so no F1 help key.
        super(loader, baseName, component);
    }

    /**
     * Creates an instance.
     * 
     * @param loader
     *            the configuration loader
     * @param baseName
     *            the base name for the confiuguration parameters
     * @param component
     *            the <code>java.awt.Dialog</code>
     * @param helpBroker
     *            the help broker
     */
    public ResourceDialogDelegate(IConfigurationLoader loader, String baseName, Dialog component, HelpBroker helpBroker) {
        super(loader, baseName, component, helpBroker);
    }

    /**
     * Initializes parameters of this <code>java.awt.Dialog</code>.
     * <ul>
     * <li>Set the title.</li>
     * </ul>
     */
    public void init() {
        // Name, size and help key are set first.
        super.init();

        // The cast holds because the constructors accept only a Dialog.
        Dialog component = (Dialog) getComponent();

        String title = getConfigurationLoader().getString(getBaseName() + '.' + TITLE);
        // A missing Title leaves the current title.
        if (title != null) {
            component.setTitle(title);
        }
    }

}
