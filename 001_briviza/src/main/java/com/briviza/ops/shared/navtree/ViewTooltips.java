package com.briviza.ops.shared.navtree;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

/**
 * Tooltips for the rows of a tree that do not fit in its visible area: while the mouse is over
 * such a row, the tree's tooltip is the full text of the row.
 */
final class ViewTooltips extends MouseMotionAdapter {

    /**
     * The registered trees and their listeners.
     */
    private static final Map<JTree, ViewTooltips> REGISTERED = new HashMap<JTree, ViewTooltips>();

    private ViewTooltips() {
    }

    /**
     * Shows the full text of cut rows of the tree as tooltip.
     */
    static synchronized void register(JTree tree) {
        if (!REGISTERED.containsKey(tree)) {
            final ViewTooltips listener = new ViewTooltips();
            REGISTERED.put(tree, listener);
            tree.addMouseMotionListener(listener);
            ToolTipManager.sharedInstance().registerComponent(tree);
        }
    }

    /**
     * Stops the tooltips of the tree.
     */
    static synchronized void unregister(JTree tree) {
        final ViewTooltips listener = REGISTERED.remove(tree);
        if (listener != null) {
            tree.removeMouseMotionListener(listener);
            ToolTipManager.sharedInstance().unregisterComponent(tree);
            tree.setToolTipText(null);
        }
    }

    /**
     * Unregisters every tree still registered.
     */
    static synchronized void close() {
        for (JTree tree : REGISTERED.keySet().toArray(new JTree[0])) {
            unregister(tree);
        }
    }

    public void mouseMoved(MouseEvent e) {
        final JTree tree = (JTree) e.getComponent();
        String text = null;
        final int row = tree.getRowForLocation(e.getX(), e.getY());
        if (row != -1) {
            final Rectangle bounds = tree.getRowBounds(row);
            if (bounds != null && !tree.getVisibleRect().contains(bounds)) {
                final TreePath path = tree.getPathForRow(row);
                text = tree.convertValueToText(path.getLastPathComponent(), tree.isRowSelected(row),
                        tree.isExpanded(row), tree.getModel().isLeaf(path.getLastPathComponent()), row,
                        false);
            }
        }
        tree.setToolTipText(text);
    }
}
