package com.briviza.ois.bs.plaf.avionics.rend;

/**
 * Avionics default renderer of the table columns of class JButton: the button of each cell is shown
 * as itself (see DefaultAvTableComponentCellRenderer). AvTableUI recognises it by its class name.
 */
public class DefaultAvTableButtonCellRenderer extends DefaultAvTableComponentCellRenderer {
}
