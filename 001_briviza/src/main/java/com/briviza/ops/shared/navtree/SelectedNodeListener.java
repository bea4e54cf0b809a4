/*
 * Keeps a facade's previous and next document nodes in step with its selected node. On each
 * "selectedNode" or "selectedNodeGraphic" event from an AbstractNavTreeFacade, it walks the
 * facade's model in depth-first pre-order from the new node in both directions. It stores the
 * nearest INavTreeDocumentNode found each way and skips other node types. A null model or
 * selection, or a walk that finds no document node, stores null.
 */
package com.briviza.ops.shared.navtree;

import com.briviza.ops.shared.swing.tree.TreeModelUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.TreeModel;

class SelectedNodeListener implements PropertyChangeListener {

	/**
	 * Construction method.
	 */
	public SelectedNodeListener() {
		super();
	}

	public void propertyChange(final PropertyChangeEvent e) {
		final String propertyName = e.getPropertyName();
		if ("selectedNode".equals(propertyName) || "selectedNodeGraphic".equals(propertyName)) {
			final Object source = e.getSource();
			// Events from other sources are ignored. For matching sources, both neighbours are
			// always overwritten, even with null.
			if (source instanceof AbstractNavTreeFacade) {
				final AbstractNavTreeFacade facade = (AbstractNavTreeFacade) source;
				// update the previous and next document nodes. These could be null
				INavTreeDocumentNode previousDocumentNode = null;
				INavTreeDocumentNode nextDocumentNode = null;
				final TreeModel model = facade.getModel();
				final Object selectedNode = e.getNewValue();
				if (model != null && selectedNode != null) {
					previousDocumentNode = this.getPreviousNavTreeDocumentNode(model, selectedNode);
					nextDocumentNode = this.getNextNavTreeDocumentNode(model, selectedNode);
				}
				facade.setPreviousDocumentNode(previousDocumentNode);
				facade.setNextDocumentNode(nextDocumentNode);
			}
		}
	}

	private INavTreeDocumentNode getPreviousNavTreeDocumentNode(final TreeModel treeModel, final Object node) {
		assert treeModel != null : "model is null";
		assert node != null : "node is null";
		Object previousNode = this.getPreviousNode(treeModel, node);
		// Steps backwards one node at a time until a document node appears or the walk returns
		// null.
		while (previousNode != null && !(previousNode instanceof INavTreeDocumentNode)) {
			previousNode = this.getPreviousNode(treeModel, previousNode);
		}
		return (INavTreeDocumentNode) previousNode;
	}

	private INavTreeDocumentNode getNextNavTreeDocumentNode(final TreeModel treeModel, final Object node) {
		assert treeModel != null : "model is null";
		assert node != null : "node is null";
		Object nextNode = this.getNextNode(treeModel, node);
		// Steps forwards in the same way as the previous-node search.
		while (nextNode != null && !(nextNode instanceof INavTreeDocumentNode)) {
			nextNode = this.getNextNode(treeModel, nextNode);
		}
		return (INavTreeDocumentNode) nextNode;
	}

	/**
	 * Pre-order predecessor: the deepest last descendant of the previous sibling, or the parent
	 * when there is none. With A(a1, a2) and B as siblings, the predecessor of B is a2 and the
	 * predecessor of a1 is A.
	 */
	private Object getPreviousNode(final TreeModel treeModel, final Object node) {
		assert treeModel != null : "model is null";
		assert node != null : "node is null";
		Object previousSibling = TreeModelUtils.getPreviousSibling(treeModel, node);
		if (previousSibling == null) {
			previousSibling = TreeModelUtils.getParent(treeModel, node);
		} else {
			Object possibleLastChild = TreeModelUtils.getLastChild(treeModel, previousSibling);
			while (possibleLastChild != null) {
				previousSibling = possibleLastChild;
				possibleLastChild = TreeModelUtils.getLastChild(treeModel, previousSibling);
			}
		}
		return previousSibling;
	}

	/**
	 * Pre-order successor: the first child, else the next sibling, else the next sibling of the
	 * nearest ancestor that has one. Using the example above, the successor of a2 is B. The climb
	 * stops once a sibling is found or the parent becomes null.
	 */
	private Object getNextNode(final TreeModel treeModel, final Object node) {
		assert treeModel != null : "model is null";
		assert node != null : "node is null";
		Object nextNode = TreeModelUtils.getFirstChild(treeModel, node);
		if (nextNode == null) {
			nextNode = TreeModelUtils.getNextSibling(treeModel, node);
			if (nextNode == null) {
				Object nodeToCheck = node;
				while (nextNode == null && nodeToCheck != null) {
					nodeToCheck = TreeModelUtils.getParent(treeModel, nodeToCheck);
					nextNode = TreeModelUtils.getNextSibling(treeModel, nodeToCheck);
				}
			}
		}
		return nextNode;
	}

}
