/*
 * Paints an upward-pointing triangle near the right edge of a component whose width is given at
 * construction, in Metal look-and-feel colors; the x passed to paintIcon is ignored.
 */
package com.briviza.ops.shared.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalComboBoxIcon;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The Class ArrowUpIcon.
 */
public class ArrowUpIcon extends MetalComboBoxIcon {

    /** The horizontal offset. */
    private int horizontalOffset;

    /**
     * Instantiates a new arrow up icon.
     * 
     * @param width
     *            the width
     */
    public ArrowUpIcon(final int width) {
        // For a width of 100 and an icon width of 10, the offset is 89.
        this.horizontalOffset = width - getIconWidth() - 1;
    }

    /**
     * Gets the horizontal offset.
     * 
     * @return the horizontal offset
     */
    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        // Any component that is not a JComponent makes this cast throw ClassCastException.
        JComponent component = (JComponent)c;
        final int iconWidth = getIconWidth();

        g.translate(getHorizontalOffset(), y);

        g.setColor(component.isEnabled() ? MetalLookAndFeel.getControlInfo() : MetalLookAndFeel.getControlShadow());
        // Lines widen by two pixels per row downward; with icon width 10, row 0 spans 4 to 5 and
        // row 4 spans 0 to 9.
        g.drawLine(4, 0, 4 + iconWidth - 9, 0);
        g.drawLine(3, 1, 3 + iconWidth - 7, 1);
        g.drawLine(2, 2, 2 + iconWidth - 5, 2);
        g.drawLine(1, 3, 1 + iconWidth - 3, 3);
        g.drawLine(0, 4, iconWidth - 1, 4);

        // Undoes the translation so later painting with the same Graphics is not shifted.
        g.translate(-getHorizontalOffset(), -y);
    }
}
