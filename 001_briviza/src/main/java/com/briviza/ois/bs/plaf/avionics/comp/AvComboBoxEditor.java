package com.briviza.ois.bs.plaf.avionics.comp;

import javax.swing.plaf.metal.MetalComboBoxEditor;

/**
 * Editor of the editable Avionics combo box. Its editor component is a JTextField, which gets
 * the Avionics text field UI.
 */
public class AvComboBoxEditor extends MetalComboBoxEditor {

    /**
     * The editor installed by AvComboBoxUI.createEditor; marked as supplied by the look and feel.
     */
    public static class UIResource extends AvComboBoxEditor implements javax.swing.plaf.UIResource {
    }
}
