package com.briviza.ois.bs.plaf.avionics.rend;

import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Avionics renderer of table cells whose value is itself a component (button, check box, text
 * field...): the component is shown in the cell, framed with Table.focusCellHighlightBorder when
 * the cell has the focus. Other values are drawn as text by a DefaultAvTableCellRenderer.
 */
public class DefaultAvTableComponentCellRenderer extends JPanel implements TableCellRenderer {

    private final DefaultAvTableCellRenderer textRenderer = new DefaultAvTableCellRenderer();

    public DefaultAvTableComponentCellRenderer() {
        super(new BorderLayout());
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        if (!(value instanceof Component)) {
            return textRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column);
        }
        Component comp = (Component) value;
        removeAll();
        add(comp, BorderLayout.CENTER);
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
        if (DefaultAvTableCellRenderer.hasAvFocus(table, hasFocus, row, column)) {
            setBorder(focusBorder);
        } else if (focusBorder != null) {
            setBorder(new EmptyBorder(focusBorder.getBorderInsets(this)));
        }
        AvUtilities.disableCell(comp, table);
        return this;
    }
}
