package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Insets;

import javax.help.HelpBroker;
import javax.swing.JTextArea;

/**
 * A Default resource <code>JTextArea</code> that stores properties from
 * localisation file.
 * <p>
 * The following configuration could be used by this class:
 * </p>
 * 
 * <table border="1" cellpadding="3" cellspacing="0">
 * <tr>
 * <td>base.Name</td>
 * <td>Name of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.Width</td>
 * <td>Width of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.Height</td>
 * <td>Height of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.Font</td>
 * <td>Font name of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.Font.Size</td>
 * <td>Font size of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * </table>
 * 
 * @see javax.swing.JTextArea
 */
public class DefaultResourceJTextArea extends JTextArea implements IDefaultResource {

    /**
     * Null while the JTextArea constructor runs, because it calls updateUI before this field is
     * assigned.
     */
    private ResourceJTextAreaDelegate delegate;

    /**
     * Creates an instance.
     * 
     * @param loader
     *            the configuration loader
     * @param baseName
     *            the base name for the configuration parameters
     */
    public DefaultResourceJTextArea(IConfigurationLoader loader, String baseName) {
        // No help broker and help support off, so no F1 target and no configured tooltip.
        this(loader, baseName, null, false);
    }

    /**
     * Creates an instance.
     * 
     * @param loader
     *            the configuration loader
     * @param baseName
     *            the base name for the configuration parameters
     * @param helpBroker
     *            the help broker (can be <code>null</code>)
     * @param helpActive
     *            whether the <code>Help</code> support is active
     */
    public DefaultResourceJTextArea(IConfigurationLoader loader, String baseName, HelpBroker helpBroker,
            boolean helpActive) {
        delegate = new ResourceJTextAreaDelegate(loader, baseName, this, helpBroker, helpActive);

        // First real configuration pass; the one from the super constructor was skipped.
        loadConfig();
    }

    /**
     * (re)loads configuration parameters for this class
     */
    public void loadConfig() {
        // One-pixel margin on every side, reapplied with the configuration after each
        // look-and-feel change.
        setMargin(new Insets(1, 1, 1, 1));

        // Guard needed for the updateUI call made by the super constructor.
        if (delegate != null) {
            delegate.init();
        }
    }

    /**
     * Set the object to use the latest UI defintion (PLAF)
     */
    public void updateUI() {
        super.updateUI();

        // Runs after super.updateUI, so configured values win over the new look and feel.
        loadConfig();
    }

}
