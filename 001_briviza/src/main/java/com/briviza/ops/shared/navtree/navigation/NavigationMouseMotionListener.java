package com.briviza.ops.shared.navtree.navigation;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Moves the focus of the navigation tree (its lead selection path, which the keys and
 * JTreeUtils move too) to the row under the mouse pointer.
 */
public class NavigationMouseMotionListener implements MouseMotionListener {

    public void mouseMoved(MouseEvent e) {
        final JTree tree = (JTree) e.getComponent();
        final TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null && !path.equals(tree.getLeadSelectionPath())) {
            tree.setLeadSelectionPath(path);
            tree.repaint();
        }
    }

    public void mouseDragged(MouseEvent e) {
    }
}
