package com.briviza.ops.shared.swing.tree;

import com.briviza.ops.shared.swing.reporting.SharedSwingLoggerTracer;
import com.briviza.ops.shared.swing.reporting.SharedSwingResource;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * A JTree cell renderer that renders the label to a text with added filters the highlight part at left side.
 */
public abstract class AbstractTreeCellRenderer implements TreeCellRenderer {

    /** The background color. */
    private Color backgroundColor;

    /** The background selected color. */
    private Color backgroundSelectedColor;

    /** The default title. */
    private String defaultTitle;

    /** The label reused to render each cell. */
    private final JLabel label = new JLabel("", JLabel.RIGHT);

    /** The searched for ground not selected color. */
    private Color searchedForGroundNotSelectedColor;

    /** The searched for ground selected color. */
    private Color searchedForGroundSelectedColor;

    /** The text color. */
    private Color textColor;

    /** The text selected color. */
    private Color textSelectedColor;

    /** The user object class. */
    private Class userObjectClass;

    /** If true indicate search mode, use different color. */
    private boolean onSearchMode = false;

    /**
     * Constructor. Set the default tree cell renderer title.
     * 
     * @param defaultTitle
     *            default tree title
     */
    public AbstractTreeCellRenderer(final String defaultTitle) {
        super();
        setDefaultTitle(defaultTitle);
    }

    /**
     * Gets the color for text not selected and search occur.
     * 
     * @return Gets the color for text not selected and search occur.
     */
    public Color getSearchedForGroundNotSelectedColor() {
        return searchedForGroundNotSelectedColor;
    }

    /**
     * Gets the color for text selected and search occur.
     * 
     * @return Gets the color for text selected and search occur.
     */
    public Color getSearchedForGroundSelectedColor() {
        return searchedForGroundSelectedColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected,
            final boolean expanded, final boolean leaf, final int row, final boolean focused) {

        // Only a DefaultMutableTreeNode whose user object is of getUserObjectClass or a subtype is
        // rendered. Anything else is logged as SS3001 and rejected with IllegalArgumentException.
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object userObject = node.getUserObject();
            // setUserObjectClass must be called before the tree paints. A null class or a null
            // user object throws NullPointerException here.
            if (getUserObjectClass().isAssignableFrom(userObject.getClass())) {
                return getUserObjectComponent(userObject, selected, expanded, focused, tree);
            }
            // The log entry and the exception use the same code and arguments: node path, actual
            // class and expected class.
            SharedSwingLoggerTracer.getInstance().error("SS3001", null,
                new Object[] { node.getPath(), userObject.getClass(), getUserObjectClass() }, ILogger.INTERNAL_CONTEXT, null);
            throw new IllegalArgumentException(SharedSwingResource.getInstance().getMessage("SS3001",
                new Object[] { node.getPath(), userObject.getClass(), getUserObjectClass() }));
        }
        // A null value has no class, so value.getClass() throws NullPointerException before
        // anything is logged.
        SharedSwingLoggerTracer.getInstance().error("SS3001", null,
            new Object[] { value, value.getClass(), DefaultMutableTreeNode.class }, ILogger.INTERNAL_CONTEXT, null);
        throw new IllegalArgumentException(SharedSwingResource.getInstance().getMessage("SS3001",
            new Object[] { value, value.getClass(), DefaultMutableTreeNode.class }));
    }

    /**
     * Gets the user object component.
     * 
     * @param userObject
     *            the user object
     * @param isSelected
     *            the selected
     * @param isExpanded
     *            the expanded
     * @param isFocused
     *            the focused
     * @param tree
     *            the tree
     * 
     * @return the user object component
     */
    public abstract Component getUserObjectComponent(Object userObject, boolean isSelected, boolean isExpanded,
            boolean isFocused, JTree tree);

    /**
     * Sets the color for text not selected and search occur.
     * 
     * @param searchedForGroundNotSelectedColor
     *            the color for text not selected and search occur
     */
    public void setSearchedForGroundNotSelectedColor(final Color searchedForGroundNotSelectedColor) {
        this.searchedForGroundNotSelectedColor = searchedForGroundNotSelectedColor;
    }

    /**
     * Sets the color for text selected and search occur.
     * 
     * @param searchedForGroundSelectedColor
     *            the new searched for ground selected color
     */
    public void setSearchedForGroundSelectedColor(final Color searchedForGroundSelectedColor) {
        this.searchedForGroundSelectedColor = searchedForGroundSelectedColor;
    }

    /**
     * Sets the default title.
     * 
     * @param defaultTitle
     *            the new default title
     */
    private void setDefaultTitle(final String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    /**
     * Gets the background color.
     * 
     * @return the background color
     */
    protected Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Gets the background selected color.
     * 
     * @return the background selected color
     */
    protected Color getBackgroundSelectedColor() {
        return backgroundSelectedColor;
    }

    /**
     * Gets the component.
     * 
     * @param text
     *            the text
     * @param icon
     *            the icon
     * @param selected
     *            the selected
     * @param focused
     *            the focused
     * @param tree
     *            the tree
     * @param searchOccur
     *            search occur in node
     * 
     * @return the component
     */
    protected Component getComponent(final String text, final Icon icon, final boolean selected,
            final boolean focused, final JTree tree, final boolean searchOccur) {
        // One label is reused for every cell, so the returned component is only valid until the
        // next call and must not be kept.
        label.setText(text);
        label.setIcon(icon);
        // Alignment is set to LEFT on every call, replacing the RIGHT given when the label was
        // created.
        label.setHorizontalAlignment(JLabel.LEFT);
        if (selected) {
            // A selected cell swaps the tree colors: the background takes the tree foreground and
            // the text takes the tree background.
            label.setBackground(tree.getForeground());
            // The search colors apply only when this node matched and search mode is on through
            // setHighlightAllow.
            if (searchOccur && onSearchMode) {
                label.setForeground(getSearchedForGroundSelectedColor());
            } else {
                label.setForeground(tree.getBackground());
            }
        } else {
            label.setBackground(tree.getBackground());
            if (searchOccur && onSearchMode) {
                label.setForeground(getSearchedForGroundNotSelectedColor());
            } else {
                label.setForeground(tree.getForeground());
            }
        }
        // Without opacity, the background color set above would not be painted.
        label.setOpaque(true);
        // An unfocused cell still gets a border, in the background color, so the cell size does
        // not change when focus moves.
        if (focused) {
            label.setBorder(BorderFactory.createLineBorder(tree.getForeground()));

        } else {
            label.setBorder(BorderFactory.createLineBorder(tree.getBackground()));
        }
        return label;
    }

    /**
     * Gets the default title.
     * 
     * @return the default title
     */
    protected String getDefaultTitle() {
        return defaultTitle;
    }

    /**
     * Gets the text color.
     * 
     * @return the text color
     */
    protected Color getTextColor() {
        return textColor;
    }

    /**
     * Gets the text selected color.
     * 
     * @return the text selected color
     */
    protected Color getTextSelectedColor() {
        return textSelectedColor;
    }

    /**
     * Gets the user object class.
     * 
     * @return the user object class
     */
    protected Class getUserObjectClass() {
        return userObjectClass;
    }

    /**
     * Sets the background color.
     * 
     * @param backgroundColor
     *            the new background color
     */
    protected void setBackgroundColor(final Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Sets the background selected color.
     * 
     * @param backgroundSelectedColor
     *            the new background selected color
     */
    protected void setBackgroundSelectedColor(final Color backgroundSelectedColor) {
        this.backgroundSelectedColor = backgroundSelectedColor;
    }

    /**
     * Sets the text color.
     * 
     * @param textColor
     *            the new text color
     */
    protected void setTextColor(final Color textColor) {
        this.textColor = textColor;
    }

    /**
     * Sets the text selected color.
     * 
     * @param textSelectedColor
     *            the new text selected color
     */
    protected void setTextSelectedColor(final Color textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
    }

    /**
     * Sets the user object class.
     * 
     * @param userObjectClass
     *            the new user object class
     */
    protected void setUserObjectClass(final Class userObjectClass) {
        this.userObjectClass = userObjectClass;
    }

    /**
     * Activate the search mode: searched nodes use the searched colors.
     * 
     * @param onSearchMode
     *            the on search mode
     */
    public void setHighlightAllow(final boolean onSearchMode) {
        // Nothing is repainted here; the new colors show on the next render.
        this.onSearchMode = onSearchMode;
    }

}
