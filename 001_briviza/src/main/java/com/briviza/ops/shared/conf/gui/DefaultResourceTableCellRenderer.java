package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.help.HelpBroker;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default resource {@link javax.swing.table.TableCellRenderer}.
 * <p>
 * The following configuration could be used by this class:
 * <table border="1" cellpadding="3" cellspacing="0">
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
 * <tr>
 * <td>base.Font.Weight</td>
 * <td>Font weight of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.ForegroundColor</td>
 * <td>Foreground color of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.BaclgroundColor</td>
 * <td>Background color of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.VerticalAlignment</td>
 * <td>Vertical alignment of the value in the cell</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.HorizontalAlignment</td>
 * <td>Horizontal alignment of the vaule in the cell</td>
 * <td>&nbsp;</td>
 * </tr>
 * </table>
 * </p>
 */
public class DefaultResourceTableCellRenderer extends DefaultTableCellRenderer
        implements IDefaultResource {

    /**
     * Null during the JLabel constructor's updateUI call, even though it is final.
     */
    private final ResourceJLabelDelegate delegate;

    /**
     * Creates an instance.
     * 
     * @param loader
     *            the configuration loader
     * @param baseName
     *            the base name for the configuration parameters
     */
    public DefaultResourceTableCellRenderer(IConfigurationLoader loader, String baseName) {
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
    public DefaultResourceTableCellRenderer(IConfigurationLoader loader, String baseName, HelpBroker helpBroker,
            boolean helpActive) {
        // This renderer is the component the delegate configures.
        delegate = new ResourceJLabelDelegate(loader, baseName, this, helpBroker, helpActive);

        // First real configuration pass; the one from the super constructor was skipped.
        loadConfig();
    }

    /**
     * (re)loads configuration parameters for this class
     */
    public void loadConfig() {
        // Guard needed for the updateUI call made by the super constructor.
        if (delegate != null) {
            delegate.init();
        }
    }

    /**
     * Update the UI
     */
    public void updateUI() {
        super.updateUI();

        // Runs after super.updateUI, so configured values are set over whatever the look and feel
        // installed. A renderer is one component reused for every cell it draws, so these settings
        // apply to all of them.
        loadConfig();
    }

}
