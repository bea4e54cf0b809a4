package com.briviza.ois.bs.plaf.avionics.comp;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Popup list of the Avionics combo box. AvAWTEventListener finds the combo box of a pressed list
 * through getComboBox.
 */
public class AvComboPopup extends BasicComboPopup {

    public AvComboPopup(JComboBox combo) {
        super(combo);
    }

    public JComboBox getComboBox() {
        return comboBox;
    }
}
