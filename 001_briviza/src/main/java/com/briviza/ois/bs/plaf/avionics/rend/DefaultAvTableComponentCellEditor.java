package com.briviza.ois.bs.plaf.avionics.rend;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Avionics editor of table cells whose value is a component: the component itself is edited in
 * the cell (AvTableUI then presses Space on it when it is not a text component), and stays the
 * value of the cell.
 */
public class DefaultAvTableComponentCellEditor extends AbstractCellEditor implements TableCellEditor {

    private Object value;

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        this.value = value;
        return (Component) value;
    }

    public Object getCellEditorValue() {
        return value;
    }
}
