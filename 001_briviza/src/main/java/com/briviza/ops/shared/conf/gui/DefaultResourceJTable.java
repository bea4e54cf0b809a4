package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Color;

import javax.help.HelpBroker;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * A Default resource {@link JTable} that stores properties from localisation
 * file.
 * 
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
 * <td>base.ToolTipText</td>
 * <td>Tooltip text for component</td>
 * <td>&nbsp;</td>
 * </tr>
 * </table>
 */
public class DefaultResourceJTable extends JTable implements IDefaultResource {

    /**
     * Null while the JTable constructor runs, because it calls updateUI before this field is
     * assigned.
     */
    private ResourceJTableDelegate delegate;

    /**
     * Update the UI  of this table.
     */
    public void updateUI() {
        super.updateUI();
        loadConfig();
        // The header can be null, for instance after setTableHeader(null).
        if (getTableHeader() != null) {
            // Copying the RGB into a new Color gives a plain opaque color rather than the
            // look-and-feel resource instance. This is redone after every UI change.
            getTableHeader().setBackground(new Color(UIManager.getColor("Panel.background").getRGB()));
        }
    }

    /**
     * (re)loads configuration parameters for this class
     */
    public void loadConfig() {

        if (delegate != null) {
            delegate.init();
        }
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
    public DefaultResourceJTable(IConfigurationLoader loader, String baseName, HelpBroker helpBroker,
            boolean helpActive) {
        delegate = new ResourceJTableDelegate(loader, baseName, this, helpBroker, helpActive);

        // First real configuration pass; the one from the super constructor's updateUI was
        // skipped.
        loadConfig();
    }

}
