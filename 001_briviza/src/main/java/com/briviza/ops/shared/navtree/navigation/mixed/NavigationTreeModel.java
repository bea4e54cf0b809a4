/*
 * Presents an underlying tree model as a narrowed view centred on the selected node, under a
 * synthetic root whose only child is the underlying root. internalRepresentation holds the path
 * from the underlying root down to the selected node. update rebuilds that path and fires a
 * structure change at the synthetic root, and getChildCount, getChild and getIndexOfChild use the
 * path to decide which children each node exposes. Selection changes from the JTree and change
 * events from the underlying model arrive through the listener methods, which translate them into
 * events on this view and may move the facade's selection.
 */
package com.briviza.ops.shared.navtree.navigation.mixed;

import com.briviza.ops.ct.shared.domain.manual.impl.FolderImpl;
import com.briviza.ops.shared.navtree.INavTreeFacade;
import com.briviza.ops.shared.navtree.navigation.AbstractNavigationTreeModel;
import com.briviza.ops.shared.navtree.navigation.ChangeTreeLater;
import com.briviza.ops.shared.navtree.reporting.NavTreeLoggerTracer;
import com.briviza.ops.shared.swing.tree.TreeModelUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import com.briviza.ops.shared.reporting.ILogger;

public final class NavigationTreeModel extends AbstractNavigationTreeModel
		implements TreeSelectionListener {

	public NavigationTreeModel(final INavTreeFacade navTreeFacade) {
		super(navTreeFacade);
	}

	/**
	 * The synthetic top node is never a node of the underlying model, so isLeaf reports it as a
	 * branch and the child methods treat it separately.
	 */
	private final Object ROOT = new DefaultMutableTreeNode("#ROOT");

	/**
	 * Declared after ROOT, so getRoot already returns it when this path is built.
	 */
	private final TreePath rootTreePath = new TreePath(getRoot());

	@Override
	public Object getRoot() {
		return ROOT;
	}

	@Override
	public boolean isLeaf(final Object node) {
		return isRoot(node) ? false : getModel().isLeaf(node);
	}

	private boolean isRoot(final Object node) {
		return getRoot().equals(node);
	}

	/**
	 * Holds the underlying root first and the selected node last, and is empty when nothing is
	 * selected; the index positions drive the child rules below.
	 */
	private final List internalRepresentation = new LinkedList();

	/**
	 * Reports whether the path already ends at selectedNode, which avoids a rebuild and the event
	 * it fires, and answers true while a rebuild is running. Example: with path [R, A, B] and B
	 * selected, the index 2 equals size minus one, so true; with A selected the index is 1, so
	 * false.
	 */
	private boolean isUpdated(final Object selectedNode) {

		boolean updated = true;
		if (!updating) {
			
			updated = selectedNode == null && internalRepresentation.isEmpty();
			if (!updated && selectedNode != null) {

				final int i = internalRepresentation.indexOf(selectedNode);
				updated = i >= 0 && i == (internalRepresentation.size() - 1);
			}
		}

		return updated;
	}

	/**
	 * Set for the whole of update, so valueChanged ignores selection events caused by the
	 * structure change that update fires.
	 */
	private volatile boolean updating = false;

	private void update(final Object selectedNode) {

		updating = true;
		
		internalRepresentation.clear();
		if (selectedNode != null) {

			final TreeModel model = getModel();
			// Walks up the parents until getParent gives null and inserts each at the front, so
			// for B under A under R the list becomes [R, A, B].
			for (Object node = selectedNode; node != null; node = TreeModelUtils.getParent(model, node)) {
				internalRepresentation.add(0, node);
			}
		}

		fireTreeStructureChanged(new TreeModelEvent(this, rootTreePath));

		updating = false;
	}

	private void updateIfNeeded(final Object selectedNode) {

		if (!isUpdated(selectedNode)) {
			update(selectedNode);
		}
	}

	@Override
	public TreePath getTreePathFromNode(final Object node) {

		final TreePath treePath;
		if (node == null) {
			treePath = null;
		}
		else {
		
			// Built from the node upwards with each parent inserted at the front, then the
			// synthetic root is put first, so B under A under R gives [ROOT, R, A, B].
			final List _path = new ArrayList();
			_path.add(0, node);
	
			final Object root = getRoot();
			if (!node.equals(root)) {
	
				Object parent = TreeModelUtils.getParent(getModel(), node);
				while (parent != null) {
					_path.add(0, parent);
					parent = TreeModelUtils.getParent(getModel(), parent);
				}
			}
	
			_path.add(0, root);
	
			treePath = new TreePath(_path.toArray());
		}
		
		return treePath;
	}

	/**
	 * For a node at index i of a path of size n: a top node with more nodes below shows one child,
	 * the next path node; when n > 3, index 1 shows its getPSLChilds list; the last two path nodes
	 * show all model children; other path nodes show one. Example with [R, A, B, C, D]: R gives 1,
	 * A gives its getPSLChilds count, B gives 1, and C and D give all their children. A lone path
	 * node shows all its children.
	 */
	@Override
	public int getChildCount(final Object pparent) {

		int result = 0;
		if (pparent != null) {
			
			if (isRoot(pparent)) {
				result = 1;
			}
			else {
	
				final int i = internalRepresentation.indexOf(pparent);
				if (i >= 0) {
					// These branches must match those in getChild and getIndexOfChild, or the
					// JTree asks for indexes the other methods cannot answer.
					if (internalRepresentation.size() > 3 && i == 1) {
						result = getPSLChilds(pparent).size();
					} else if (i >= (internalRepresentation.size() - 2)) {
						if (i == 0 && internalRepresentation.size() > 1) {
							result = 1;
						} else {
							result = getModel().getChildCount(pparent);
						}
					} else {
						result = 1;
					}
				} else {
	
					// A node off the path shows its model children only when it has no parent or
					// is a child of the selected node. Otherwise it reports at most one child.
					// Expects a non-empty path.
					final Object lastSelected = internalRepresentation.get(internalRepresentation.size() - 1);
					final Object parent2;
					if (((parent2 = TreeModelUtils.getParent(getModel(), pparent)) == null)
							|| parent2.equals(lastSelected)) {
						result = getModel().getChildCount(pparent);
					} else {
						result = Math.min(1, getModel().getChildCount(pparent));
					}
				}
			}
		}

		return result;
	}

	/**
	 * Keeps a DefaultMutableTreeNode child when it holds a FolderImpl or when pparent lies on the
	 * path, and drops children of other types. The callers here pass only the node at path index
	 * 1, so every DefaultMutableTreeNode child is kept.
	 */
	private List<DefaultMutableTreeNode> getPSLChilds(final Object pparent) {
		
		final List<DefaultMutableTreeNode> pslNodes = new ArrayList<DefaultMutableTreeNode>();			
		if (pparent != null) {
		
			final int count = getModel().getChildCount(pparent);
			if (count > 0) {
				for (int i = 0; i < count; ++i) {
					
					final Object child = getModel().getChild(pparent, i);
					if (child != null && child instanceof DefaultMutableTreeNode) {
						
						final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)child;
						if (childNode.getUserObject() instanceof FolderImpl
								|| internalRepresentation.contains(pparent)) {
									
							pslNodes.add(childNode);
						}
					}
				}
			}
		}
		
		return pslNodes;
	}

	/**
	 * Mirrors getChildCount. The synthetic root's child is the underlying root, a one-child path
	 * node returns the next path node, index 1 on a long path indexes into getPSLChilds, and the
	 * last two path nodes and off-path nodes read the model, so off-path nodes limited to one
	 * child return their first model child.
	 */
	@Override
	public Object getChild(final Object pparent, final int index) {
		
		Object result = null;
		if (pparent != null) {
			
			if (isRoot(pparent)) {
				result = getModel().getRoot();
			}
			else {
	
				final int i = internalRepresentation.indexOf(pparent);
				if (i >= 0) {
					if (internalRepresentation.size() > 3 && i == 1) {
						// The filtered list is rebuilt on each call; the index must be below the
						// size getChildCount returned, or List.get throws.
						result = getPSLChilds(pparent).get(index);
					} else if (i >= (internalRepresentation.size() - 2)) {
						if (i == 0 && internalRepresentation.size() > 1) {
							result = internalRepresentation.get(1);
						} else {
							result = getModel().getChild(pparent, index);
						}
					} else {
						result = internalRepresentation.get(i + 1);
					}
				} else {
	
					final Object lastSelected = internalRepresentation
							.get(internalRepresentation.size() - 1);
					final Object parent;
					if (((parent = TreeModelUtils.getParent(getModel(), pparent)) == null)
							|| parent.equals(lastSelected)) {
						result = getModel().getChild(pparent, index);
					} else {
						result = getModel().getChild(pparent, index);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns -1 for a null parent or child. The synthetic root and one-child path nodes answer 0
	 * without checking that child is the expected node.
	 */
	@Override
	public int getIndexOfChild(final Object pparent, final Object child) {

		int result = -1;
		if (pparent != null && child != null) {
			
			if (isRoot(pparent)) {
				result = 0;
			}
			else {
	
				final int i = internalRepresentation.indexOf(pparent);
				if (i >= 0) {
					if (internalRepresentation.size() > 3 && i == 1) {
						result = getPSLChilds(pparent).indexOf(child);
					} else if (i >= (internalRepresentation.size() - 2)) {
						if (i == 0 && internalRepresentation.size() > 1) {
							result = 0;
						} else {
							result = getModel().getIndexOfChild(pparent, child);
						}
					} else {
						result = 0;
					}
				} else {
					
					result = getModel().getIndexOfChild(pparent, child);
				}
			}
		}

		return result;
	}

	/**
	 * Registers for selection events, rebuilds the path from the facade's current selection, then
	 * calls ChangeTreeLater's run directly instead of queueing it.
	 */
	@Override
	public void apply(JTree navigationTree) {
		super.apply(navigationTree);

		navigationTree.addTreeSelectionListener(this);

		final Object selectedNode = getNavTreeFacade().getSelectedNode();
		update(selectedNode);
		// the branch of the node chosen before, expanded and selected, as choosing it here shows it
		new ChangeTreeLater(navigationTree, getTreePathFromNode(selectedNode)).run();
	}

	@Override
	public void remove(JTree navigationTree) {
		
		// The listener is removed before the base teardown runs.
		navigationTree.removeTreeSelectionListener(this);
		
		super.remove(navigationTree);
	}

	/**
	 * Ignored during update, because the structure change it fires can alter the selection.
	 * Otherwise a null selection is skipped, and the path is rebuilt only if it does not already
	 * end at the node. ChangeTreeLater is then given the view path; any exception it throws is
	 * logged under CN3001 instead of being propagated.
	 */
	@Override
	public void valueChanged(final TreeSelectionEvent e) {
		
		if(!updating) {
			
			final JTree navigationTree = (JTree) e.getSource();
			final Object selectedNode = TreeModelUtils.getNodeFromTreePath(navigationTree.getSelectionPath());
			if (selectedNode != null) {
				updateIfNeeded(selectedNode);
				final TreePath _treePath = getTreePathFromNode(selectedNode);
				try {
					final Runnable runnable = new ChangeTreeLater(
							navigationTree, _treePath);
					runnable.run();
				} catch (Exception t) {

					// Catch the exception to ensure the error is saved in
					// the log.
					NavTreeLoggerTracer.getInstance().error(
							"CN3001", null, new Object[]{selectedNode}, ILogger.INTERNAL_CONTEXT, t);
				}
			}
		}
	}

	/**
	 * A change in the underlying model is fired again as a structure change at the node's path in
	 * this view; a null path produces no event.
	 */
	@Override
	public void treeNodesChanged(final TreeModelEvent e) {
		
		final Object node = TreeModelUtils.getNodeFromTreePath(e.getTreePath());
		final TreePath _treePath = getTreePathFromNode(node);
		if(_treePath != null) {
			fireTreeStructureChanged( new TreeModelEvent(this, _treePath));
		}
	}

	/**
	 * Only the first inserted child is examined. An insertion under the last path node rebuilds
	 * the view around the inserted node and sets the facade selection to its parent; an empty path
	 * also takes this branch, since indexOf gives -1 and size minus one is -1. Other insertions
	 * are forwarded with the event's own path, indices and children.
	 */
	@Override
	public void treeNodesInserted(final TreeModelEvent e) {
		
		
		final Object node = TreeModelUtils.getNodeFromTreePath(e.getTreePath());
		final Object insertedNode = e.getChildren()[0];

		final int indexOfInsertedNode = internalRepresentation.indexOf(node);
		if (indexOfInsertedNode == (internalRepresentation.size() - 1)) {

			fireTreeStructureChanged(new TreeModelEvent(this,
					getTreePathFromNode(insertedNode)));

			update(insertedNode);
			// The cast assumes the inserted node is a DefaultMutableTreeNode.
			getNavTreeFacade().setSelectedNode(((DefaultMutableTreeNode)insertedNode).getParent());
		} else {

			fireTreeNodesInserted(new TreeModelEvent(this,
					e.getTreePath(), e.getChildIndices(),
					e.getChildren()));
		}
	}

	/**
	 * Removing a path node moves the facade selection to the removed node's parent. A removal
	 * under the last path node is forwarded with this view's path, and the selection moves to the
	 * parent when the removed node was the selected one, compared by identity and read before
	 * firing. Removals anywhere else fire nothing.
	 */
	@Override
	public void treeNodesRemoved(final TreeModelEvent e) {
		
		final Object removedNode = e.getChildren()[0];
		final Object parent = TreeModelUtils.getNodeFromTreePath(e.getTreePath());

		final INavTreeFacade navTreeFacade = getNavTreeFacade();
		if (internalRepresentation.contains(removedNode)) {
			getNavTreeFacade().setSelectedNode(parent);
		} else {
			final int indexOfParent = internalRepresentation.indexOf(parent);

			if (indexOfParent == (internalRepresentation.size() - 1)) {

				final Object selectedNode = navTreeFacade.getSelectedNode();
				fireTreeNodesRemoved(new TreeModelEvent(this,
						getTreePathFromNode(parent),
						e.getChildIndices(), e.getChildren()));

				if (selectedNode == removedNode) {
					navTreeFacade.setSelectedNode(parent);
				}
			}
		}
	}

	/**
	 * A restructured path node is fired again at its view path. A node with no parent is treated
	 * as the underlying root: the view refreshes from it, the path is reset to that root and the
	 * tree expands it. A child of the last path node is fired again, and if it is the facade's
	 * selection the path is rebuilt and the JTree selection is set to it. Other nodes fire
	 * nothing.
	 */
	@Override
	public void treeStructureChanged(final TreeModelEvent e) {
		
		final Object node = TreeModelUtils.getNodeFromTreePath(e.getTreePath());

		if (internalRepresentation.contains(node)) {
			fireTreeStructureChanged(new TreeModelEvent(this, getTreePathFromNode(node)));
		} else {
			final Object parent;
			if ((parent = TreeModelUtils.getParent(getModel(), node)) == null) {
				fireTreeStructureChanged(new TreeModelEvent(this,
						getTreePathFromNode(getModel().getRoot())));

				update(getModel().getRoot());

				getNavTreeFacade().getJTree().expandPath(
						getTreePathFromNode(getModel().getRoot()));
			} else {
				final int indexOfParent = internalRepresentation
						.indexOf(parent);

				if (indexOfParent == (internalRepresentation.size() - 1)) {
					fireTreeStructureChanged(new TreeModelEvent(this,
							getTreePathFromNode(node)));

					if (node.equals(getNavTreeFacade().getSelectedNode())) {
						update(node);

						getNavTreeFacade().getJTree().setSelectionPath(
								getTreePathFromNode(node));
					}
				}				
			}
		}
	}
}
