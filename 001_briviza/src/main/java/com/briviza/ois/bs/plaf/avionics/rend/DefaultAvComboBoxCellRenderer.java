package com.briviza.ois.bs.plaf.avionics.rend;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Default Avionics combo box renderer. The theme gives the popup list the same colour for
 * selected and unselected rows, so the selected row of the popup is framed with
 * ComboBox.focusCellHighlightBorder; the other rows and the current value shown in the combo
 * box (index -1) keep an empty border of the same size.
 */
public class DefaultAvComboBoxCellRenderer extends BasicComboBoxRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Border focusBorder = UIManager.getBorder("ComboBox.focusCellHighlightBorder");
        if (focusBorder != null) {
            if (isSelected && index != -1) {
                setBorder(focusBorder);
            } else {
                setBorder(new EmptyBorder(focusBorder.getBorderInsets(this)));
            }
        }
        return this;
    }

    /**
     * The renderer installed by AvComboBoxUI.createRenderer; marked as supplied by the look and
     * feel.
     */
    public static class UIResource extends DefaultAvComboBoxCellRenderer
            implements javax.swing.plaf.UIResource {
    }
}
