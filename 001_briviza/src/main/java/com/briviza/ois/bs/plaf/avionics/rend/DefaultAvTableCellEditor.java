package com.briviza.ois.bs.plaf.avionics.rend;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Default Avionics table cell editor: a text field, started by one click (AvTableUI starts
 * editing on a mouse press or on its start-editing keys).
 */
public class DefaultAvTableCellEditor extends DefaultCellEditor {

    public DefaultAvTableCellEditor() {
        super(new JTextField());
        setClickCountToStart(1);
    }
}
