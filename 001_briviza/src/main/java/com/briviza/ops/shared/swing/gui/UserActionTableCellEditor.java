package com.briviza.ops.shared.swing.gui;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Class UserActionTableCellEditor
 * Cell editor that shows the component of the configured
 * table cell renderer and keeps the edited value unchanged.
 */
public class UserActionTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	private TableCellRenderer alertsTableCellRenderer;
	private Object editorValue;
	/**
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		// Returns the value given to the last getTableCellEditorComponent call, so ending an edit
		// writes the cell value back unchanged.
		return editorValue; 
	}
        
	/**
	 * Set the Table Cell Renderer used as CellEditor
	 *
	 * @param tableCellRenderer
	 */
	public void setTableCellRenderer(TableCellRenderer tableCellRenderer){
		alertsTableCellRenderer = tableCellRenderer;
	}
	
	/**
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editorValue = value;
		// setTableCellRenderer must be called before the first edit. The renderer's component is
		// drawn as focused (hasFocus true) and used as the editor.
		return alertsTableCellRenderer.getTableCellRendererComponent(table, value, isSelected, true, row, column);
	}

}
