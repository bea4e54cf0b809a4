package com.briviza.ops.shared.navtree.navigation;

import com.briviza.ops.shared.navtree.INavTreeFacade;

import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model of a navigation mode: a view of the facade's tree model (getModel), shown by the
 * navigation tree while the mode is applied. It listens to the facade's model and passes its
 * changes on, as subclasses decide, through the fire methods.
 */
public abstract class AbstractNavigationTreeModel implements TreeModel, TreeModelListener {

    /**
     * Shown while the facade has no model: a root without user object, which NavJTree never
     * selects.
     */
    private static final TreeModel EMPTY_MODEL = new DefaultTreeModel(new DefaultMutableTreeNode(null));

    private final INavTreeFacade navTreeFacade;

    private final EventListenerList listenerList = new EventListenerList();

    /**
     * The facade model this model listens to while applied.
     */
    private TreeModel listenedModel;

    protected AbstractNavigationTreeModel(INavTreeFacade navTreeFacade) {
        this.navTreeFacade = navTreeFacade;
    }

    public INavTreeFacade getNavTreeFacade() {
        return navTreeFacade;
    }

    /**
     * Returns the facade's tree model, or an empty model when it has none.
     */
    protected TreeModel getModel() {
        final TreeModel model = navTreeFacade.getModel();
        return (model == null) ? EMPTY_MODEL : model;
    }

    /**
     * Returns the path of a node of the facade's model in this model, or null.
     */
    public abstract TreePath getTreePathFromNode(Object node);

    /**
     * Shows this model in the tree and starts listening to the facade's model.
     */
    public void apply(JTree tree) {
        listenedModel = getModel();
        listenedModel.addTreeModelListener(this);
        tree.setModel(this);
        // The tree may already hold this model, in which case setModel refreshes nothing.
        fireTreeStructureChanged(new TreeModelEvent(this, new TreePath(getRoot())));
    }

    /**
     * Stops listening to the facade's model.
     */
    public void remove(JTree tree) {
        if (listenedModel != null) {
            listenedModel.removeTreeModelListener(this);
            listenedModel = null;
        }
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        getModel().valueForPathChanged(path, newValue);
    }

    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    protected void fireTreeNodesChanged(TreeModelEvent e) {
        for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
            l.treeNodesChanged(e);
        }
    }

    protected void fireTreeNodesInserted(TreeModelEvent e) {
        for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
            l.treeNodesInserted(e);
        }
    }

    protected void fireTreeNodesRemoved(TreeModelEvent e) {
        for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
            l.treeNodesRemoved(e);
        }
    }

    protected void fireTreeStructureChanged(TreeModelEvent e) {
        for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
            l.treeStructureChanged(e);
        }
    }
}
