package com.briviza.ois.bs.plaf.avionics.rend;

import com.briviza.ois.bs.plaf.avionics.comp.AvTableUI;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default Avionics table cell renderer. The focused cell is the one AvTableUI keeps (it follows
 * the mouse and the navigation keys), not the selection lead; cells of a disabled table are
 * drawn disabled.
 */
public class DefaultAvTableCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected,
                hasAvFocus(table, hasFocus, row, column), row, column);
        setEnabled(table == null || table.isEnabled());
        AvUtilities.disableCell(this, table);
        return this;
    }

    /**
     * Whether the cell has the focus: the AvTableUI focused cell when the table uses AvTableUI,
     * the value given by the table otherwise.
     */
    static boolean hasAvFocus(JTable table, boolean hasFocus, int row, int column) {
        if (table != null && table.getUI() instanceof AvTableUI) {
            return AvUtilities.tableCellHasFocus(row, column, table);
        }
        return hasFocus;
    }
}
