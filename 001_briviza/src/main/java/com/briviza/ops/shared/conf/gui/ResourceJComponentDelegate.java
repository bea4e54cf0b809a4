package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Dimension;

import javax.help.HelpBroker;
import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * A delegate for a JComponent.
 */
public class ResourceJComponentDelegate extends ResourceComponentDelegate {

    /**
     * Gates the tooltip; it is false with the three-argument constructor.
     */
    private boolean helpActive;

    /**
     * Creates an instance.
     */
    public ResourceJComponentDelegate(IConfigurationLoader loader, String baseName, JComponent component) {
        this(loader, baseName, component, null, false);

        setHelpActive(false);
    }

    /**
     * Creates an instance.
     * @param   loader         the configuration loader
     * @param   baseName       the base name for the configuration parameters
     * @param   component      the JComonent
     * @param   helpBroker     the help broker (optional)
     * @param   helpActive     whether the <code>Help</code> support is active
     */
    public ResourceJComponentDelegate(IConfigurationLoader loader, String baseName, JComponent component, HelpBroker helpBroker, boolean helpActive) {
        super(loader, baseName, component, helpBroker);

        setHelpActive(helpActive);
    }

    /**
     * Initialises parameters of this <code>javax.swing.JComponent</code>.
     * <p>If configuration files like <code>Height</code> are not specified,
     * the size of the <code>javax.swing.JComponent</code> stays unchanged.</p>
     * <p>If <code>helpActive</code> is <code>true</code> and a tooltip text is configured,
     * the tooltip of this<code>javax.swing.JComponent</code> is registered to the
     * <code>javax.swing.ToolTipManager</code>
     * </p>
     */
    public void init() {
        // Runs first, so with both Width and Height configured the component already has that size
        // when the preferred size is built below.
        super.init();

        boolean helpActive = isHelpActive();

        JComponent component = (JComponent) getComponent();

        // Set component size from configuration
        Integer width = getConfigurationLoader().getInteger(getBaseName() + '.' + ResourceComponentDelegate.WIDTH);
        if (width != null) {
            // Preferred, minimum and maximum are pinned to one value, so layouts that honour them
            // keep the size fixed. The other dimension comes from current bounds: Width 120 with
            // Height 24 gives 120 x 24, while Width 120 alone on a component not yet laid out
            // gives 120 x 0.
            component.setPreferredSize(new Dimension(width.intValue(), component.getHeight()));
            component.setMinimumSize(component.getPreferredSize());
            component.setMaximumSize(component.getPreferredSize());
        }

        Integer height = getConfigurationLoader().getInteger(getBaseName() + '.' + ResourceComponentDelegate.HEIGHT);
        if (height != null) {
            // If the column size width is specified, this value is usez
            component.setPreferredSize(new Dimension(component.getWidth(), height.intValue()));
            component.setMinimumSize(component.getPreferredSize());
            component.setMaximumSize(component.getPreferredSize());
        }

        // The tooltip is set only with help active and a configured ToolTipText.
        if (helpActive) {
            // Set component text information for help support
            String toolTipText = getConfigurationLoader().getString(getBaseName() + '.'
                    + ResourceComponentDelegate.TOOLTIPTEXT);
            if (toolTipText != null) {
                component.setToolTipText(toolTipText);
                ToolTipManager.sharedInstance().registerComponent(component);
            }
        }
    }

    /**
     * Returns the <code>helpActive</code> value.
     * @return  the <code>helpActive</code> value
     */
    private boolean isHelpActive() {
        return helpActive;
    }

    /**
     * Sets the <code>helpActive</code> value.
     * @param   helpActive the <code>helpActive</code> value
     */
    private void setHelpActive(boolean helpActive) {
        this.helpActive = helpActive;
    }

}
