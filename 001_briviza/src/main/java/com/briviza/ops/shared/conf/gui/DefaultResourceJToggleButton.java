package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Insets;

import javax.help.HelpBroker;
import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;

/**
 * An implementation of a toggle button.  This toggle button loads stuff from properties.
 */
public class DefaultResourceJToggleButton extends JToggleButton
		implements IDefaultResource {

    /**
     * Null while the JToggleButton constructor runs, even though it is final, because Swing calls
     * updateUI from there.
     */
    private final ResourceButtonDelegate delegate;

    /**
     * Creates an instance.
     */
    public DefaultResourceJToggleButton(IConfigurationLoader loader, String baseName, Action action) {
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
    public DefaultResourceJToggleButton(IConfigurationLoader loader, String baseName, Action action, HelpBroker helpBroker, boolean helpActive) {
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

        // Runs after super.updateUI, so configuration and key bindings are laid over the new look
        // and feel.
        loadConfig();
    }

    /**
     * Return the tooltip for this toggle button.
     */
    public JToolTip createToolTip() {
        // Each call returns a new AvionicJToolTip bound to this button through setComponent.
        JToolTip tip = new AvionicJToolTip();
        tip.setComponent(this);
        return tip;
    }
}
