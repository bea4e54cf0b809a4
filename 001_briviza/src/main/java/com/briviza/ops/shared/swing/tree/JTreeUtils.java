package com.briviza.ops.shared.swing.tree;

import com.briviza.ops.shared.swing.reporting.SharedSwingLoggerTracer;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The Class JTreeUtils.
 */
public final class JTreeUtils {

    /**
     * Focus previous.
     * 
     * @param tree
     *            the tree
     */
    public static void focusPrevious(final JTree tree) {
        // Get the current selected row.
        final int rowSelected = tree.getLeadSelectionRow();
        // If we search for the previous row we have three cases:
        // -if no row is selected we add the focus to the first element of
        // information
        // -if it's the first row is selected we stay on the same row
        // -we select the row before the current row
        int rowToFocus;
        // With no selection, or with row 0 selected, focus goes to row 0, so the first row stays
        // where it is.
        if (isPreviousFocus(tree)) {
            rowToFocus = rowSelected - 1;
        } else {
            rowToFocus = 0;
        }
        // The tree needs at least one row; otherwise the path is null and the trace call below
        // throws.
        final TreePath treeSelectedPath = tree.getPathForRow(rowToFocus);
        tree.setExpandsSelectedPaths(true);
        // Set the new element with the focus
        tree.setLeadSelectionPath(treeSelectedPath);
        // Ensure we see the row if it was not shown in the view
        tree.makeVisible(treeSelectedPath);
        // Scrolls by row index after makeVisible has expanded the ancestors of the path.
        tree.scrollRowToVisible(rowToFocus);
        // We just do this in trace mode as it can be not really readable in
        // normal mode
        SharedSwingLoggerTracer.getInstance().trace("Node {0} get the focus in the tree.",
            new Object[] { treeSelectedPath.getLastPathComponent() });
        tree.repaint();
    }

    /**
     * Focus next.
     * 
     * @param tree
     *            the tree
     */
    public static void focusNext(final JTree tree) {
        // Get the current selected row.
        final int rowSelected = tree.getLeadSelectionRow();
        // If we search for the next row we can have three cases:
        // -if no row is selected we add the focus to the last row
        // -if the last row is selected we stay on the last row
        // -we select the row after the current row
        final int lastRow = tree.getRowCount() - 1;
        int rowToFocus;
        // With no selection, or with the last row selected, focus goes to the last row. For
        // example, with 5 rows, row 2 moves to 3 and no selection goes to 4.
        if (isNextFocus(tree)) {
            rowToFocus = rowSelected + 1;
        } else {
            rowToFocus = lastRow;
        }
        tree.setExpandsSelectedPaths(true);
        // Set the new element with the focus
        TreePath treeSelectedPath = tree.getPathForRow(rowToFocus);
        tree.setLeadSelectionPath(treeSelectedPath);
        // Ensure we see the row if it was not shown in the view
        tree.makeVisible(treeSelectedPath);
        tree.scrollRowToVisible(rowToFocus);
        // We just do this in trace mode as it can be not really readable in
        // normal mode
        SharedSwingLoggerTracer.getInstance().trace("Node {0} get the focus in the tree.",
            new Object[] { treeSelectedPath.getLastPathComponent() });
        tree.repaint();

    }

    /**
     * Collapse all tree elements.
     * 
     * @param tree
     *            the tree to collapse
     */
    public static void collapseAll(final JTree tree) {
        int treeRowCount = tree.getRowCount();

        // Works from the bottom up, so collapsing a row only drops rows below it, which were
        // already visited, and indices still to come stay valid. The loop starts one past the last
        // row.
        for (int counter = treeRowCount; counter >= 0; counter--) {
            tree.collapseRow(counter);
        }
    }

    /**
     * Hidden constructor utility class.
     */
    private JTreeUtils() {
    }

    /**
     * Checks if utility class has a link before the current selection.
     * 
     * @param tree
     *            the tree to test the state from
     * @return true in case of the previous item exists, false in case of no previous link
     */
    public static boolean isPreviousFocus(final JTree tree) {
        final int rowSelected = tree.getLeadSelectionRow();
        // No row is selected or we are positioned on the first row
        return (rowSelected != -1) && (rowSelected != 0);
    }

    /**
     * Checks if utility has a link after the current selection for the tree.
     * 
     * @param tree
     *            the tree to test the state from
     * @return true in case there a next item in the tree after the selection, false in case of no next link
     */
    public static boolean isNextFocus(final JTree tree) {
        final int rowSelected = tree.getLeadSelectionRow();
        final int lastRow = tree.getRowCount() - 1;
        // No row is selected or we are positioned on the last row
        return (rowSelected != -1) && (rowSelected != lastRow);
    }

}
