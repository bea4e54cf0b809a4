package com.briviza.ops.preview.oit.action;

import com.briviza.ops.preview.oit.IOITPreview;
import com.briviza.ops.preview.oit.OITConfigurationLoader;
import com.briviza.ops.shared.conf.gui.AbstractResourceAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * 
 * day/night action toggles the day or night mode of the preview.
 * 
 */
public final class DayNightAction extends AbstractResourceAction implements PropertyChangeListener {

    /** classname. */
    private static final String CLASSNAME = DayNightAction.class.getName();

    /**
     * the oit preview instance.
     */
    private final IOITPreview oitPreview;

    /**
     * Creates a DayNightAction.
     * 
     * @param oPreview
     *            oit preview
     */
    public DayNightAction(final IOITPreview oPreview) {
        super(OITConfigurationLoader.getInstance(), CLASSNAME);
        oitPreview = oPreview;
        // Sets the label from the current mode so it is correct before any property event arrives.
        init(oitPreview.isDay());
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Only flips the mode; the label changes in propertyChange once the preview reports
        // "dayNightModeProperty".
        oitPreview.setDay(!oitPreview.isDay());
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Other property names are ignored; the new value must be a non-null Boolean or unboxing
        // throws.
        if ("dayNightModeProperty".equals(evt.getPropertyName())) {
            boolean isDay = (Boolean) evt.getNewValue();
            init(isDay);
        }
    }

    /**
     * initialize day / night button label.
     * 
     * @param isDay
     *            true if day mode is active
     */
    private void init(final boolean isDay) {

        // Key is CLASSNAME + ".Name.true" in day mode and CLASSNAME + ".Name.false" in night mode.
        putValue(Action.NAME,
                OITConfigurationLoader.getInstance().getString(CLASSNAME + '.' + Action.NAME + '.' + isDay));
    }

}
