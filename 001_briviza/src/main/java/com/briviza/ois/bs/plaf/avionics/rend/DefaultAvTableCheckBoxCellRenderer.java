package com.briviza.ois.bs.plaf.avionics.rend;

/**
 * Avionics default renderer of the table columns of class JCheckBox: the check box of each cell is shown
 * as itself (see DefaultAvTableComponentCellRenderer). AvTableUI recognises it by its class name.
 */
public class DefaultAvTableCheckBoxCellRenderer extends DefaultAvTableComponentCellRenderer {
}
