/*
 * Turns key presses on a navigation JTree into selection and expansion changes, applied through
 * the nav tree facade or directly on the tree. keyPressed logs each handled key through
 * NavTreeLoggerTracer and then dispatches on the key code. Enter and Right share
 * performEnterOrRightKey, which selects a leaf through the facade. For a branch it hands off to
 * performTreatment, which selects the node and then toggles it in a later event-queue task. Left
 * moves the selection to the parent and collapses it, Up and Down delegate to JTreeUtils, and Tab
 * passes focus on.
 */
package com.briviza.ops.shared.navtree.navigation.tree;

import com.briviza.ops.shared.navtree.INavTreeFacade;
import com.briviza.ops.shared.navtree.navigation.AbstractNavigationKeyListener;
import com.briviza.ops.shared.navtree.reporting.NavTreeLoggerTracer;
import com.briviza.ops.shared.swing.tree.JTreeUtils;

import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public final class NavigationKeyListener extends AbstractNavigationKeyListener {

    public NavigationKeyListener(INavTreeFacade navTreeFacade) {
        super(navTreeFacade);
    }

    /** {@inheritDoc} */
    @Override
    public void keyPressed(KeyEvent t) {
        // The cast assumes the listener is only registered on a JTree; any other component would
        // throw a ClassCastException here.
        JTree tree = (JTree)t.getComponent();
        switch (t.getKeyCode()) {
        case KeyEvent.VK_ENTER:
            // Note: enter = return = right arrow !!
            NavTreeLoggerTracer
            .getInstance().info("CN6001", new Object[]{"enter"});
            performEnterOrRightKey(tree);
            break;

        case KeyEvent.VK_RIGHT:
            NavTreeLoggerTracer
            .getInstance().info("CN6001", new Object[]{"right arrow"});
            performEnterOrRightKey(tree);
            break;

        case KeyEvent.VK_LEFT:
            NavTreeLoggerTracer
            .getInstance().info("CN6001", new Object[]{"left"});

            TreePath selectionPath = tree.getSelectionPath();
            if (selectionPath != null) {
                TreePath parentTreePath = selectionPath.getParentPath();
                // A path count above 1 keeps the root from being selected: with root/A/B selected
                // the parent root/A (count 2) is selected and collapsed, but with root/A selected
                // the parent is root alone (count 1) and nothing changes.
                if (parentTreePath != null && parentTreePath.getPathCount() > 1) {
                    Object parentNode = parentTreePath.getLastPathComponent();
                    // Selection goes through the facade rather than tree.setSelectionPath, so the
                    // facade decides how the tree selection follows.
                    getNavTreeFacade().setSelectedNode(parentNode);
                    tree.collapsePath(parentTreePath);
                    NavTreeLoggerTracer.getInstance().info("CN6006", new Object[]{parentNode});
                } else {
                    tree.getSelectionPath();
                }
            }
            break;

        case KeyEvent.VK_UP:
            NavTreeLoggerTracer
            .getInstance().info("CN6001", new Object[]{"up arrow"});
            JTreeUtils.focusPrevious(tree);
            break;

        case KeyEvent.VK_DOWN:
            NavTreeLoggerTracer
            .getInstance().info("CN6001", new Object[]{"down arrow"});
            JTreeUtils.focusNext(tree);
            break;

        case KeyEvent.VK_TAB:
            NavTreeLoggerTracer
            .getInstance().info("CN6001", new Object[]{"tab"});
            tree.transferFocus();
            break;
        default:
            break;
        }
    }

    private void performEnterOrRightKey(JTree tree) {
        assert tree != null : "tree is null";
        // Reads the lead selection path, whereas the Left key reads getSelectionPath.
        final TreePath treePath = tree.getLeadSelectionPath();
        if (treePath != null) {
            final Object node = treePath.getLastPathComponent();
            NavTreeLoggerTracer.getInstance().info("CN6006", new Object[]{node});
            final TreeModel documentTreeModel = tree.getModel();
            // Leaf or branch is decided by the tree's current model, which may be a wrapper such
            // as NavigationTreeModel.
            if (documentTreeModel.isLeaf(node)) {
                getNavTreeFacade().setSelectedNode(node);
            } else {
                performTreatment(tree, treePath, node);
            }
        }
    }

    private void performTreatment(final JTree tree, final TreePath treePath, final Object node) {
        assert tree != null : "tree is null";
        assert treePath != null : "treePath is null";
        assert node != null : "node is null";

        // The node is selected before any toggling, so Enter on a branch always selects it even if
        // the later toggle is skipped.
        getNavTreeFacade().setSelectedNode(node);

        // toggle the branch once the selection has been applied
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The toggle runs from the event queue after the facade's selection has been
                // applied; if the tree's selection is then not this exact path, the branch is left
                // as it is.
                if (treePath.equals(tree.getSelectionPath())) {
                    if (tree.isCollapsed(treePath)) {
                        tree.expandPath(treePath);
                    } else {
                        tree.collapsePath(treePath);
                    }
                }
            }
        });
    }

}
