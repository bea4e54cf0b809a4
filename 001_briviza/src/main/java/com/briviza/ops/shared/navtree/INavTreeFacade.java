package com.briviza.ops.shared.navtree;

import com.briviza.ops.shared.event.PropertyChangeEmitter;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Facade used to access to the underlying panels, trees, button controllers.
 * 
 */
public interface INavTreeFacade extends PropertyChangeEmitter {
    
    /**
     * Property names passed to firePropertyChange; listeners must register with these exact
     * strings.
     */
    final String TREE_MODEL_PROPERTY = "treeModel";
    final String NAVIGATION_MODE_PROPERTY = "navigationMode";

    /**
     * Navigation based on the tree nodes.
     */
    public final int TREE_NAVIGATION_MODE = 1;

    /**
     * Navigation based on the documents.
     */
    public final int PATH_NAVIGATION_MODE = 2;

    /**
     * Mixed navigation mode.
     */
    public final int MIXED_NAVIGATION_MODE = 3;

    /**
     * Currently selected node property name;
     */
    public final String SELECTED_NODE_PROPERTY = "selectedNode";

    /**
     * Currently selected node property name but only visual change.
     */
    public final String SELECTED_NODE_GRAPHIC_ONLY_PROPERTY = "selectedNodeGraphic";

    /**
     * Previous document node property name.
     */
    public final String PREVIOUS_DOCUMENT_NODE_PROPERTY = "previousDocumentNode";

    /**
     * Next document node property name.
     */
    public final String NEXT_DOCUMENT_NODE_PROPERTY = "nextDocumentNode";

    /**
     * Application type value for EFF documents.
     */
    public final int navTreeEff = 0;
    
    /**
     * Application type value for FOCT documents; the default application type.
     */
    public final int navTreeFOCT = 1;
   
    TreeModel getModel();
    
    JTree getJTree();

    /**
     * Null clears the model; in AbstractNavTreeFacade getModel then returns null.
     */
    void setModel(TreeModel model);
    
    TreeCellRenderer getCellRenderer();
    
    void setCellRenderer(TreeCellRenderer renderer);
    
    int getNavigationMode();
    
    /**
     * Must be TREE_NAVIGATION_MODE, PATH_NAVIGATION_MODE or MIXED_NAVIGATION_MODE;
     * AbstractNavTreeFacade rejects other values.
     */
    void setNavigationMode(int navigationMode);
    
    Object getSelectedNode();

    /**
     * In AbstractNavTreeFacade, fires SELECTED_NODE_PROPERTY even when an equal node is selected
     * again.
     */
    void setSelectedNode(Object selectedNode);
    
    /**
     * Fires SELECTED_NODE_GRAPHIC_ONLY_PROPERTY instead of SELECTED_NODE_PROPERTY.
     */
    void setSelectedNodeGraphic(Object selectedNode);

    INavTreeDocumentNode getPreviousDocumentNode();

    INavTreeDocumentNode getNextDocumentNode();

    /**
     * Returns the JComponent displaying the navigation tree.
     * 
     * @return the JComponent.
     */
    JComponent getGUIComponent();

    /**
     * The Node Tooltip Manager linked to this tree.
     * 
     * @return the nodeTooltipManager
     */
    INodeToolTipManager getNodeTooltipManager();

    /**
     * @param nodeTooltipManager the nodeTooltipManager to set
     */
    void setNodeTooltipManager(INodeToolTipManager nodeTooltipManager);

    boolean isPreviousFocusNode();
    
    boolean isNextFocusNode();

    /**
     * Move up the focus to previous node
     */
    void focusPrevious();

    /**
     * Move down the focus to next node
     */
    void focusNext();

    /**
     * Node at the tree's lead selection path.
     */
    TreeNode getFocusTreeNode();
    
    /**
     * The argument is the new x position of the tree component.
     */
    void moveRightTree(int position);

    void moveLeftTree(int position);

    /**
     * navTreeEff or navTreeFOCT.
     */
    int getApplicationType();
    
    void setApplicationType(int applicationType);

    void setNavigationModeToolbarVisible(boolean isNavigationModeToolbarVisible);

    /**
     * Closes the navigation tree facade. All the listeners and leftover references are
     * cleared.
     */
    void close();

    /**
     * Gets the internal scroll pane used for the navigation tree.
     * 
     * @return the internal scroll pane.
     */
    public JScrollPane getInternalScrollPane();

    void setInternalScrollPane(JScrollPane scrollPane);

}
