package com.briviza.ops.shared.navtree.navigation;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Shows a path in a tree once its model has been rebuilt: expands it, selects it and scrolls it
 * into view. It can be run directly or through SwingUtilities.invokeLater.
 */
public class ChangeTreeLater implements Runnable {

    private final JTree tree;

    private final TreePath path;

    public ChangeTreeLater(JTree tree, TreePath path) {
        this.tree = tree;
        this.path = path;
    }

    public void run() {
        if (path != null) {
            tree.expandPath(path);
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }
}
