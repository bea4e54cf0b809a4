/*
 * Keeps the state of a navigation tree view and reports its changes as bound properties through
 * one PropertyChangeSupport. That state is the tree model, navigation mode, selected node and
 * previous and next document nodes. Subclasses supply the displayed component and its JTree. The
 * facade wraps that component in a lazily built scroll pane, which serves as the GUI component,
 * and passes focus moves to JTreeUtils on that JTree. Tooltip manager, application type and
 * internal scroll pane are plain fields with no events. close() detaches every listener, empties a
 * DefaultTreeModel and drops node references.
 */
package com.briviza.ops.shared.navtree;

import com.briviza.ops.shared.navtree.reporting.NavTreeLoggerTracer;
import com.briviza.ops.shared.swing.tree.JTreeUtils;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Abstract base class implementing the INavTreeFacade for the lowest level.
 * 
 */
public abstract class AbstractNavTreeFacade implements INavTreeFacade {

    /**
     * Created in the constructor before any listener is added; every property event of the facade
     * is fired through it.
     */
    protected PropertyChangeSupport propertyChangeSupport;
    
    protected AbstractNavTreeFacade() {
        propertyChangeSupport = new PropertyChangeSupport(this);

        // Two separate SelectedNodeListener instances are registered, one per selection property;
        // addPropertyChangeListener is final, so this constructor call cannot reach a subclass
        // override.
        addPropertyChangeListener(SELECTED_NODE_PROPERTY, new SelectedNodeListener());
        addPropertyChangeListener(SELECTED_NODE_GRAPHIC_ONLY_PROPERTY, new SelectedNodeListener());
    }
    
    public final void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }
    
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);

    }
    
    /**
     * Instance sentinel whose root holds a null user object; it keeps treeModel non-null while
     * getModel reports null.
     */
    public TreeModel EMPTY_TREE_MODEL = new DefaultTreeModel(new DefaultMutableTreeNode(null));
    
    protected TreeModel treeModel = EMPTY_TREE_MODEL; 

    public TreeModel getModel() {
        // After setModel(null) this returns null, although treeModel holds the sentinel.
        return (treeModel == EMPTY_TREE_MODEL) ? null : treeModel;
    }
    
    public void setModel(TreeModel model) {
        TreeModel oldTreeModel = treeModel;
        // A null model is stored as the sentinel, so the event carries the sentinel, not null; a
        // second setModel(null) fires nothing, since PropertyChangeSupport skips equal non-null
        // values.
        treeModel = (model == null) ? EMPTY_TREE_MODEL : model;
        propertyChangeSupport.firePropertyChange(TREE_MODEL_PROPERTY, oldTreeModel, treeModel);
    }
    
    /**
     * Navigation mode of the documents.
     */
    protected int navigationMode = PATH_NAVIGATION_MODE;

    /**
     * Previous document node, according to the current selection.
     */
    protected INavTreeDocumentNode previousDocumentNode;

    /**
     * Next document node, according to the current selection.
     */
    protected INavTreeDocumentNode nextDocumentNode;
    
    /**
     * Currently selected node.
     */
    protected Object selectedNode;

    public int getNavigationMode() {
        return navigationMode;
    }

    /**
     * Accepts only the three mode constants 1, 2 and 3; any other value, such as 0, throws
     * IllegalArgumentException.
     */
    public static void checkNavigationMode(int navigationMode) {
        if (navigationMode != TREE_NAVIGATION_MODE
                && navigationMode != PATH_NAVIGATION_MODE
                && navigationMode != MIXED_NAVIGATION_MODE) {
            throw new IllegalArgumentException("Unknown navigation mode: " + navigationMode);
        }
    }
    
    public void setNavigationMode(int navigationMode) {
        // Validation comes first so an invalid mode leaves the field and listeners untouched;
        // setting the current mode again fires no event.
        checkNavigationMode(navigationMode);
        int oldNavigationMode = this.navigationMode;
        this.navigationMode = navigationMode;
        propertyChangeSupport.firePropertyChange(NAVIGATION_MODE_PROPERTY, oldNavigationMode,
                this.navigationMode);
    }

    public INavTreeDocumentNode getPreviousDocumentNode() {
        return previousDocumentNode;
    }
    
    /**
     * Package-private, like setNextDocumentNode, so only classes in this package move the document
     * nodes.
     */
    void setPreviousDocumentNode(INavTreeDocumentNode previousDocumentNode) {
        INavTreeDocumentNode oldPreviousDocumentNode = this.previousDocumentNode;
        this.previousDocumentNode = previousDocumentNode;
        propertyChangeSupport.firePropertyChange(PREVIOUS_DOCUMENT_NODE_PROPERTY,
                oldPreviousDocumentNode, this.previousDocumentNode);
    }

    public INavTreeDocumentNode getNextDocumentNode() {
        return nextDocumentNode;
    }

    void setNextDocumentNode(INavTreeDocumentNode nextDocumentNode) {
        INavTreeDocumentNode oldNextDocumentNode = this.nextDocumentNode;
        this.nextDocumentNode = nextDocumentNode;
        propertyChangeSupport.firePropertyChange(NEXT_DOCUMENT_NODE_PROPERTY, oldNextDocumentNode,
                this.nextDocumentNode);
    }

    public Object getSelectedNode() {
        return selectedNode;
    }
    
    /**
     * Updates the same field as setSelectedNode but fires the graphic-only property, and unlike
     * setSelectedNode does not force an event when the same node is set again.
     */
    public void setSelectedNodeGraphic(Object selectedNode) {
        NavTreeLoggerTracer.getInstance().trace("The selected node has changed to {0}.", new Object[]{selectedNode});

        Object oldSelectedNode = this.selectedNode;
        this.selectedNode = selectedNode;
        propertyChangeSupport.firePropertyChange(SELECTED_NODE_GRAPHIC_ONLY_PROPERTY, oldSelectedNode, this.selectedNode);
    }

    public void setSelectedNode(Object selectedNode) {
        NavTreeLoggerTracer.getInstance().trace("The selected node has changed to {0}.", new Object[]{selectedNode});

        Object oldSelectedNode = this.selectedNode;
        this.selectedNode = selectedNode;
        // PropertyChangeSupport drops events whose old and new values are equal and non-null;
        // nulling the old value forces one, so reselecting node A fires old=null, new=A.
        if (oldSelectedNode != null
                && this.selectedNode != null
                && oldSelectedNode.equals(this.selectedNode)) {
            oldSelectedNode = null;
        }
        propertyChangeSupport.firePropertyChange(SELECTED_NODE_PROPERTY, oldSelectedNode, this.selectedNode);
    }

    public static final INodeToolTipManager DEFAULT_NODE_TOOLTIP_MANAGER = new DefaultNodeToolTipManager(); 

    /**
     * The NodeToolTipManager linked to this tree. If not set, then a
     * DefaultNodeToolTipManager instance is used
     */
    protected INodeToolTipManager nodeTooltipManager = DEFAULT_NODE_TOOLTIP_MANAGER;

    public INodeToolTipManager getNodeTooltipManager() {
        return nodeTooltipManager;
    }

    public void setNodeTooltipManager(INodeToolTipManager nodeTooltipManager) {
        // Null falls back to the shared default, so getNodeTooltipManager never returns null.
        if (nodeTooltipManager == null) {
            this.nodeTooltipManager = DEFAULT_NODE_TOOLTIP_MANAGER;
        } else {
            this.nodeTooltipManager = nodeTooltipManager;
        }
    }

    public boolean isPreviousFocusNode() {
        return JTreeUtils.isPreviousFocus(getJTree());
    }

    public boolean isNextFocusNode() {
        return JTreeUtils.isNextFocus(getJTree());
    }

    public void focusPrevious() {
        // Focus moves only when JTreeUtils reports a previous node; otherwise the call does
        // nothing.
        if (isPreviousFocusNode()) {
            JTreeUtils.focusPrevious(getJTree());
        }
    }

    public void focusNext() {
        if (isNextFocusNode()) {
            JTreeUtils.focusNext(getJTree());
        }
    }

    public TreeNode getFocusTreeNode() {
        // Expects the JTree to have a lead selection path whose last component is a TreeNode.
        return (TreeNode)getJTree().getLeadSelectionPath().getLastPathComponent();
    }

    public void moveRightTree(int position) {
        // Both move methods place the scroll pane at x=position, y=0; moveLeftTree repeats this.
        getJScrollPane().setLocation(position, 0);        
    }

    public void moveLeftTree(int position) {
        getJScrollPane().setLocation(position, 0);        
    }

    private JScrollPane scrollPane;

    /**
     * Built once around getComponent() with both scrollbars hidden; key and mouse listeners added
     * to this pane are forwarded to the wrapped component, so they receive the events of the
     * content the user interacts with.
     */
    private JScrollPane getJScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane(getComponent(), ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
                @Override
                public synchronized void addKeyListener(KeyListener l) {
                    AbstractNavTreeFacade.this.getComponent().addKeyListener(l);                    
                }

                @Override
                public synchronized void addMouseListener(MouseListener l) {
                    AbstractNavTreeFacade.this.getComponent().addMouseListener(l);                    
                }            
            };
        }

        return scrollPane;
    }

    /**
     * FOCT (1) is the default until setApplicationType changes it.
     */
    private int applicationType = INavTreeFacade.navTreeFOCT;

    public int getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(int applicationType) {
        this.applicationType = applicationType;
    }

    public JComponent getGUIComponent() {
        return getJScrollPane();
    }

    protected abstract JComponent getComponent();
    
    public abstract JTree getJTree();

    public void close() {
        if (propertyChangeSupport != null) {
            // Named listeners come back as PropertyChangeListenerProxy objects, which
            // removePropertyChangeListener also removes, so the two selection listeners from the
            // constructor go too.
            PropertyChangeListener[] propertyChangeListeners = propertyChangeSupport.getPropertyChangeListeners();

            if (propertyChangeListeners != null) {
                for (int i = 0; i < propertyChangeListeners.length; i++) {
                    propertyChangeSupport.removePropertyChangeListener(propertyChangeListeners[i]);
                }
            }
        }

        // The model object stays in place, sentinel included; only its root is replaced by an
        // empty node.
        if (treeModel instanceof DefaultTreeModel) {
            ((DefaultTreeModel)treeModel).setRoot(new DefaultMutableTreeNode());
        }

        // Cleared directly, so no events are fired for these resets.
        nextDocumentNode = null;
        previousDocumentNode = null;
        selectedNode = null;
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private JScrollPane internalScrollPane;    
    
    public JScrollPane getInternalScrollPane() {
        return internalScrollPane;
    }
    
    public void setInternalScrollPane(JScrollPane internalScrollPane) {
        this.internalScrollPane = internalScrollPane;
    }
}
