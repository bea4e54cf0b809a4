package com.briviza.ois.bs.plaf.avionics.rend;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Default Avionics list cell renderer. The focused cell is framed with
 * List.focusCellHighlightBorder; the other cells keep an empty border of the same size, so the
 * text does not move when the focus moves.
 */
public class DefaultAvListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Border focusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
        if (!cellHasFocus && focusBorder != null) {
            setBorder(new EmptyBorder(focusBorder.getBorderInsets(this)));
        }
        return this;
    }
}
