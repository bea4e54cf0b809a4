package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Insets;

import javax.help.HelpBroker;
import javax.swing.Action;
import javax.swing.JRadioButton;

/**
 * An implementation of a radio button  This radio button loads stuff from properties.
 */
public class DefaultResourceJRadioButton extends JRadioButton
		implements IDefaultResource {

    /**
     * Still null while the JRadioButton constructor runs, even though it is final, because Swing
     * calls updateUI from there.
     */
    private final ResourceButtonDelegate delegate;

    /**
     * Creates an instance.
     */
    public DefaultResourceJRadioButton(IConfigurationLoader loader, String baseName, Action action) {
        this(loader, baseName, action, null, false);
    }

    /**
     * Creates an instance.
     *
     * @param   loader         the configuration loader
     * @param   baseName       the base name for the configuration parameters
     * @param   action         the Action used to specify the new button
     * @param   helpBroker     the help broker (can be <code>null</code>)
     * @param   helpActive     whether the <code>Help</code> support is active
     */
    public DefaultResourceJRadioButton(IConfigurationLoader loader, String baseName, Action action, HelpBroker helpBroker, boolean helpActive) {
        super(action);

        delegate = new ResourceButtonDelegate(loader, baseName, this, helpBroker, helpActive);

        // First real configuration pass; the one from the super constructor was skipped.
        loadConfig();

    }

    /**
     * (re)loads configuration parameters for this class
     */
    public void loadConfig() {
        setMargin(new Insets(1, 1, 1, 1));

        // Skips the pass made by the super constructor's updateUI call.
        if (delegate != null) {
            delegate.init();
        }
    }

    /**
     * Set the object to use the latest UI defintion (PLAF)
     */
    public void updateUI() {
        super.updateUI();

        // Runs after super.updateUI, so the new look and feel does not override configured values.
        loadConfig();
    }

}
