package com.briviza.ops.shared.swing.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * List cell renderer with a fixed row height and padded borders.
 */
public class CtSharedListCellRenderer extends DefaultListCellRenderer {
    private Border  noAvFocusBorder = null;
	private final int spacing;

    /**
     * @param spacing the preferred height of each cell
     */
    public CtSharedListCellRenderer(int spacing) {
        // Padding of 3 px above and below and 6 px on each side, used for cells without focus.
        noAvFocusBorder = new EmptyBorder(3,6,3,6);
        setBorder(noFocusBorder);
        this.spacing = spacing;
    } // end of Constructor CtSharedListCellRenderer

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus);
        // The focused cell gets the look-and-feel focus border; every other cell gets the padded
        // border.
        if(cellHasFocus == true) {
            setBorder(UIManager.getBorder("List.focusCellHighlightBorder"));
        } else {
            setBorder(noAvFocusBorder);
        }

        // Width still follows the content but height is forced. With spacing 20, every row is 20
        // px high whatever the font.
        setPreferredSize(new Dimension(getPreferredSize().width, spacing));
        // The same component is returned for every cell, so callers must not keep it between
        // calls.
        return this;
    } // end of getListCellRendererComponent



} // end of class CtSharedListCellRenderer
