/*
 * Presents the tree model returned by getModel() without change. Each TreeModel query is forwarded
 * to it, and each event it reports is rebuilt with this object as source and fired again to this
 * model's own listeners. Listeners attached here therefore see events whose source is the model
 * they listen to. Finding a path for a node is likewise done against the inner model through
 * TreeModelUtils.
 */
package com.briviza.ops.shared.navtree.navigation.tree;

import com.briviza.ops.shared.navtree.INavTreeFacade;
import com.briviza.ops.shared.navtree.navigation.AbstractNavigationTreeModel;
import com.briviza.ops.shared.swing.tree.TreeModelUtils;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * 
 * Model delegating to the underlying tree model and forwarding its events
 *
 */
public final class NavigationTreeModel extends AbstractNavigationTreeModel {

    /**
     * The facade is handed to the base class; getModel() is inherited from it.
     */
    public NavigationTreeModel(INavTreeFacade navTreeFacade) {
        super(navTreeFacade);
    }

    /**
     * @see javax.swing.tree.TreeModel#getRoot()
     */
    @Override
    public Object getRoot() {
        // getModel() is called on every query rather than kept in a field, so answers always come
        // from whatever model it returns at that moment.
        return getModel().getRoot();
    }

    /**
     * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
     */
    @Override
    public boolean isLeaf(Object node) {
        return getModel().isLeaf(node);
    }

    /**
     * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
     */
    @Override
    public int getChildCount(Object parent) {
        return getModel().getChildCount(parent);
    }

    /**
     * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
     */
    @Override
    public Object getChild(Object parent, int index) {
        return getModel().getChild(parent, index);
    }

    /**
     * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return getModel().getIndexOfChild(parent, child);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TreePath getTreePathFromNode(Object node) {
        // The path is built by searching the inner model, whose nodes this model shares, so the
        // result is valid for trees using this model.
        return TreeModelUtils.getTreePathFromNode(getModel(), node);
    }

    /**
     * @see javax.swing.event.TreeModelListener#treeNodesChanged(javax.swing.event.TreeModelEvent)
     */
    @Override
    public void treeNodesChanged(TreeModelEvent treeModelEvent) {
        // Tree path, child indices and children are copied as received; only the source changes to
        // this model.
        TreeModelEvent modelEvent = new TreeModelEvent(this,
                treeModelEvent.getTreePath(),
                treeModelEvent.getChildIndices(),
                treeModelEvent.getChildren());

        // Goes to listeners registered on this model, not on the inner one.
        fireTreeNodesChanged(modelEvent);
    }

    /**
     * @see javax.swing.event.TreeModelListener#treeNodesInserted(javax.swing.event.TreeModelEvent)
     */
    @Override
    public void treeNodesInserted(TreeModelEvent treeModelEvent) {
        // Same rebuild as for changed nodes, with the inserted children's indices copied
        // unchanged.
        TreeModelEvent modelEvent = new TreeModelEvent(this,
                treeModelEvent.getTreePath(),
                treeModelEvent.getChildIndices(),
                treeModelEvent.getChildren());

        fireTreeNodesInserted(modelEvent);
    }

    /**
     * @see javax.swing.event.TreeModelListener#treeNodesRemoved(javax.swing.event.TreeModelEvent)
     */
    @Override
    public void treeNodesRemoved(TreeModelEvent treeModelEvent) {
        // Indices here are those the removed children had before removal, passed on unchanged.
        TreeModelEvent modelEvent = new TreeModelEvent(this,
                treeModelEvent.getTreePath(),
                treeModelEvent.getChildIndices(),
                treeModelEvent.getChildren());

        fireTreeNodesRemoved(modelEvent);
    }

    /**
     * @see javax.swing.event.TreeModelListener#treeStructureChanged(javax.swing.event.TreeModelEvent)
     */
    @Override
    public void treeStructureChanged(TreeModelEvent treeModelEvent) {
        // Structure events are rebuilt the same way; whatever child indices and children the inner
        // event carries, possibly none, are copied as given.
        TreeModelEvent modelEvent = new TreeModelEvent(this,
                treeModelEvent.getTreePath(),
                treeModelEvent.getChildIndices(),
                treeModelEvent.getChildren());

        fireTreeStructureChanged(modelEvent);
    }
}
