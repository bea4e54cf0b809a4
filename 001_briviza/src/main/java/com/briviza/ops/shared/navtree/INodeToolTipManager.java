package com.briviza.ops.shared.navtree;

/**
 * Interface for managing tooltip on a particular tree node.
 * If a tooltip should be displayed then the method returns the text
 * of the description of the node to display. Otherwise null is returned
 * and no tooltip will be set.
 * The manager is registered by calling setNodeTooltipManager(nodeTooltipManager) on the facade.
 *
 *
 */
public interface INodeToolTipManager {

    /**
     * Return the tooltip text for a particular Node.
     * @param object : the object under mouse cursor on the tree
     * @return the tooltip to be displayed. If null, no tooltip will be set.
     */
    String getTooltipText(Object object);
}
