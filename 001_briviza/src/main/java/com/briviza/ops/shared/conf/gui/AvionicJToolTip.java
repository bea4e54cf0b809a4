package com.briviza.ops.shared.conf.gui;

import com.briviza.ois.bs.plaf.avionics.AvTheme;
import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.comp.AvBorders;

import javax.swing.JToolTip;

/**
 * Tooltip drawn in the tooltip colours, border and font of the current avionics theme, whatever
 * look and feel is installed.
 */
public class AvionicJToolTip extends JToolTip {

    /**
     * Creates a tooltip; the caller binds it to its component with setComponent.
     */
    public AvionicJToolTip() {
        super();
        AvTheme theme = AvionicsLookAndFeel.getCurrentTheme();
        setBackground(theme.getToolTipBackgroundColor());
        setForeground(theme.getToolTipTextColor());
        setBorder(AvBorders.getBorder(theme.getToolTipTextColor()));
        setFont(theme.getFMainFont());
    }
}
