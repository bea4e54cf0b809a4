package com.briviza.ois.bs.plaf.avionics.comp;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.metal.MetalComboBoxButton;

/**
 * Arrow button of the Avionics combo box. A non-editable combo box is drawn entirely by this
 * button (current value and arrow); an editable one shows only the arrow icon (setIconOnly).
 */
public class AvComboBoxButton extends MetalComboBoxButton {

    public AvComboBoxButton(JComboBox cb, Icon i, boolean onlyIcon, CellRendererPane pane, JList list) {
        super(cb, i, onlyIcon, pane, list);
        // The combo box shows the focus with its own border.
        setFocusPainted(false);
    }
}
