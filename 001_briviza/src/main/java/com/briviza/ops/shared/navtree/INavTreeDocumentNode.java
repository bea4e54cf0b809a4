package com.briviza.ops.shared.navtree;

/**
 * Interface to be implemented by tree nodes that can be selected by the navigation tree as the
 * current selected node for the previous and next documents.
 * 
 */
public interface INavTreeDocumentNode {

    /**
     * Tells whether the node comes from an external document.
     * 
     * @return true if the node is an external document node, false else.
     */
    boolean isExternalNode();

    /**
     * Set the node external node feature.
     * 
     * @param isExternalNode whether the node is an external node.
     */
    void setExternalNode(boolean isExternalNode);

}
