package com.briviza.ops.shared.swing.tree;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeModel;

/**
 * Tree to manage touchscreen look and feel.
 */
public class TouchSreenAdapterTree extends JTree {
    
    /**
     * Value meaning that no row height or indent has been set.
     */
    protected static final int DEFAULT_VALUE = -1;
    
    /** The collapsed. */
    private Icon collapsed;
    
    /** The expanded. */
    private Icon expanded;
    
    /** The indent to set. */
    private int leftIndent = DEFAULT_VALUE;

 
    /** The indent to set. */
    private int rightIndent = DEFAULT_VALUE;
    
    /** The cell height to set. */
    private int treeRowHeight = DEFAULT_VALUE;
    
    /** if true touchScreen look and feel is activated. */
    protected boolean isTouchScreenActivated = false;
    
    
    /**
     * Instantiates a new touch sreen adapter tree.
     */
    public TouchSreenAdapterTree() {
        super();
    }
    
    /**
     * Instantiates a new touch sreen adapter tree.
     *
     * @param newModel the new model
     */
    public TouchSreenAdapterTree(final TreeModel newModel) {
        super(newModel);
    }    
    
    /**
     * Inits the UI values.
     *
     * @param isTouchScreenActivated indicate if the touch screen look and feel is enabled
     * @param treeRowHeight in pixel
     * @param leftIndent in pixel
     * @param rightIndent in pixel
     * @param collapsedIcon the collapsed icon
     * @param expandedIcon the expanded icon
     */
    public void initUIValues(final boolean isTouchScreenActivated, final int treeRowHeight, final int leftIndent, final int rightIndent, 
        final Icon collapsedIcon, final Icon expandedIcon) {
        // Values are stored first so that setUIValues and any later updateUI apply them.
        this.isTouchScreenActivated = isTouchScreenActivated;
        this.treeRowHeight = treeRowHeight;
        this.leftIndent = leftIndent;
        this.rightIndent = rightIndent;
        this.collapsed = collapsedIcon;
        this.expanded = expandedIcon;
        setUIValues();
    }
        
    /**
     * Sets the collapsed.
     * 
     * @param collapsedIcon the new collapsed
     */
    protected void setCollapsed(final Icon collapsedIcon) {
        this.collapsed = collapsedIcon;
    }

    /**
     * Sets the expanded.
     * 
     * @param expandedIcon the new expanded
     */
    protected void setExpanded(final Icon expandedIcon) {
        this.expanded = expandedIcon;
    }    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void updateUI() {
        // A new UI delegate, for example after a look-and-feel change, resets icons and indents,
        // so they are applied again. JTree's constructor also calls this before this class's
        // fields are initialized, so the first pass sets null icons and skips the touch values.
        super.updateUI();
        setUIValues();
    }
    
    /**
     * Sets the UI values: the collapsed and expanded icons and, in touch screen mode, the row height and the left and
     * right indent.
     */
    protected void setUIValues() {
        // Assumes the UI delegate is a BasicTreeUI; any other UI throws ClassCastException.
        BasicTreeUI basicUI = (BasicTreeUI) this.getUI();
        // Icons are applied in every mode, including null ones when none were given.
        basicUI.setCollapsedIcon(collapsed);
        basicUI.setExpandedIcon(expanded);   

        if (isTouchScreenActivated) {
            // -1 means keep the look-and-feel value, so -1 itself can never be requested as a
            // size.
            if (treeRowHeight != DEFAULT_VALUE) {
                this.setRowHeight(treeRowHeight);
            }
            if (leftIndent != DEFAULT_VALUE) {
                basicUI.setLeftChildIndent(leftIndent);
            }
            if (rightIndent != DEFAULT_VALUE) {
                basicUI.setRightChildIndent(rightIndent);
            }
        }
    }
}
