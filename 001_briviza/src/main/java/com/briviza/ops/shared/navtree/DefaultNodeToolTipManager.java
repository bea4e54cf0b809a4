package com.briviza.ops.shared.navtree;

/**
 * Default implementation of the NodeToolTipManager. returns null for all Objects.
 *
 */
public class DefaultNodeToolTipManager implements INodeToolTipManager {

    /**
     * Always null, so no node ever gets a tooltip.
     */
    public String getTooltipText(Object object) {
        return null;
    }
}
