package com.briviza.ops.shared.swing.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The Class TreeModelUtils.
 */
public final class TreeModelUtils {

	/**
	 * Instantiates a new tree model utils.
	 */
	private TreeModelUtils() {
		super();
	}

	/**
	 * Extract the last element of the given tree path.
	 * 
	 * @param treePath
	 *            the treePath where extract the last element
	 * @return the last element
	 */
	public static Object getNodeFromTreePath(final TreePath treePath) {
		// A null path gives null.
		Object result;
		if (treePath == null) {
			result = null;
		} else {
			result = treePath.getLastPathComponent();
		}
		return result;
	}

	/**
	 * Extract the treePath corresponding to the given node.
	 * 
	 * @param model
	 *            model the model where extract the node
	 * @param node
	 *            the node corresponding to the treePath
	 * @return treePath the TreePath corresponding to the given node
	 */
	public static TreePath getTreePathFromNode(final TreeModel model, final Object node) {
		TreePath result;
		if (node == null) {
			result = null;
		} else {
			// Construction via parents aimed at avoiding using JTree
			List parents = new ArrayList();
			Object loopNode = node;
			while (loopNode != null) {
				// Inserting at the front keeps the root first. For example, C under B under A
				// gives the path [A, B, C].
				parents.add(0, loopNode);
				// The walk ends when getParent returns null. For a non-TreeNode with a model
				// given, that happens at once and the path holds only the node.
				loopNode = getParent(model, loopNode);
			}
			result = new TreePath(parents.toArray());
		}
		return result;
	}

	/**
	 * Gets the parent.
	 * 
	 * @param model
	 *            the model
	 * @param child
	 *            the child
	 * 
	 * @return the parent
	 */
	public static Object getParent(final TreeModel model, final Object child) {
		Object parent;
		if (child == null) {
			parent = null;
		} else if (child instanceof TreeNode) {
			TreeNode childNode = (TreeNode) child;
			parent = childNode.getParent();
		} else if (model == null) {
			parent = null;
		} else {
			parent = null;
		}
		return parent;
	}

	/**
	 * Gets the previous sibling.
	 * 
	 * @param model
	 *            the model
	 * @param node
	 *            the node
	 * 
	 * @return the previous sibling
	 */
	public static Object getPreviousSibling(final TreeModel model, final Object node) {
		Object result;
		if ((model == null) || (node == null)) {
			result = null;
		} else {
			// The parent comes from TreeNode.getParent, not from the model, so siblings are found
			// only for TreeNode nodes.
			Object parent = getParent(model, node);
			if (parent == null) {
				result = null;
			} else {
				int childIndex = model.getIndexOfChild(parent, node);
				// Index 0 has no previous sibling, and -1 (not a child of this parent) gives null
				// too.
				if (childIndex > 0) {
					result = model.getChild(parent, childIndex - 1);
				} else {
					result = null;
				}
			}
		}
		return result;
	}

	/**
	 * Gets the next sibling.
	 * 
	 * @param model
	 *            the model
	 * @param node
	 *            the node
	 * 
	 * @return the next sibling
	 */
	public static Object getNextSibling(final TreeModel model, final Object node) {
		Object result;
		if ((model == null) || (node == null)) {
			result = null;
		} else {
			Object parent = getParent(model, node);
			if (parent == null) {
				result = null;
			} else {
				int childIndex = model.getIndexOfChild(parent, node);
				// Both -1 (not found) and the last index give null. For example, with 3 children,
				// index 2 gives null and index 1 gives the child at 2.
				if ((childIndex < 0) || (childIndex == model.getChildCount(parent) - 1)) {
					result = null;
				} else {
					result = model.getChild(parent, childIndex + 1);
				}
			}
		}
		return result;
	}

	/**
	 * Gets the first child.
	 * 
	 * @param model
	 *            the model
	 * @param parent
	 *            the parent
	 * 
	 * @return the first child
	 */
	public static Object getFirstChild(final TreeModel model, final Object parent) {
		Object result;
		if ((model == null) || (parent == null)) {
			result = null;
		} else {
			int childCount = model.getChildCount(parent);
			// A leaf or an empty parent has no children and gives null.
			if (childCount > 0) {
				result = model.getChild(parent, 0);
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Gets the last child.
	 * 
	 * @param model
	 *            the model
	 * @param parent
	 *            the parent
	 * 
	 * @return the last child
	 */
	public static Object getLastChild(final TreeModel model, final Object parent) {
		Object result;
		if ((model == null) || (parent == null)) {
			result = null;
		} else {
			int childCount = model.getChildCount(parent);
			if (childCount > 0) {
				result = model.getChild(parent, childCount - 1);
			} else {
				result = null;
			}
		}
		return result;
	}
}
