package com.briviza.ois.bs.plaf.avionics.rend;

/**
 * Avionics default renderer of the table columns of class JRadioButton: the radio button of each cell is shown
 * as itself (see DefaultAvTableComponentCellRenderer). AvTableUI recognises it by its class name.
 */
public class DefaultAvTableRadioButtonCellRenderer extends DefaultAvTableComponentCellRenderer {
}
