package com.briviza.ops.shared.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.plaf.metal.MetalComboBoxIcon;

/**
 * The Class ArrowDownIcon.
 */
public class ArrowDownIcon extends MetalComboBoxIcon {

    /** The horizontal offset. */
    private int horizontalOffset;

    /**
     * Instantiates a new arrow down icon.
     * 
     * @param width
     *            the width
     */
    public ArrowDownIcon(final int width) {
        // Puts the arrow at the right edge of a box of the given width, one pixel in from the
        // edge. For example, width 100 and an icon 10 wide give 89.
        horizontalOffset = width - getIconWidth() - 1;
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
    public void paintIcon(final Component component, final Graphics g, final int x, final int y) {
        // The caller's x is ignored, so the arrow is always drawn at the offset fixed at
        // construction.
        super.paintIcon(component, g, getHorizontalOffset(), y);
    }
}
