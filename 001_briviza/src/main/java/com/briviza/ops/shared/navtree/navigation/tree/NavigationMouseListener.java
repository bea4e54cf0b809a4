/*
 * Handles mouse presses on the navigation tree. It finds the row nearest the click and collapses
 * the previously selected topic, or the topic holding the previously selected subtopic, when the
 * click goes elsewhere. It selects the clicked node only when the point lies inside its bounds.
 * For branches it also toggles expansion when the click falls in the indent strip left of the
 * node, or when it is a multi-click on the node. The indent width comes from the installed
 * BasicTreeUI, or else from UIManager defaults.
 */
package com.briviza.ops.shared.navtree.navigation.tree;

import com.briviza.ops.ct.domain.document.ISubTopic;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.shared.navtree.navigation.AbstractNavigationMouseListener;
import com.briviza.ops.shared.navtree.reporting.NavTreeLoggerTracer;
import com.briviza.ops.shared.swing.tree.TreeModelUtils;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class NavigationMouseListener extends
		AbstractNavigationMouseListener {

	/**
	 * Fallback indent read once from look-and-feel defaults at class load; used only when the
	 * tree's UI is not a BasicTreeUI.
	 */
	private static final int CHILD_INDENTATION = UIManager
			.getInt("Tree.leftChildIndent")
			+ UIManager.getInt("Tree.rightChildIndent");

	@Override
	public void mousePressed(MouseEvent mouseEvent) {
		JTree tree = (JTree) mouseEvent.getComponent();

		int eventX = mouseEvent.getX();
		int eventY = mouseEvent.getY();
		int closestRowForLocation = tree.getClosestRowForLocation(eventX,
				eventY);
		// The closest row is used even for clicks beside or below the rows, so clickOnNode is what
		// tells whether the point really hits the node; the path is null only when there is no
		// row.
		TreePath treePath = tree.getPathForRow(closestRowForLocation);

		if (treePath != null) {

			final Rectangle treeRowRectangle = tree.getPathBounds(treePath);
			final boolean clickOnNode = treeRowRectangle.contains(eventX, eventY);
			Object node = treePath.getLastPathComponent();
			//
			// Collapse the previously selected topic, or the topic holding
			// the previously selected subtopic when the click leaves it
			//

			TreePath lastSelectionPath = tree.getSelectionPath();
			if (lastSelectionPath != null) {
				// Assumes every node in the model is a DefaultMutableTreeNode.
				DefaultMutableTreeNode lastSelectedNode = ((DefaultMutableTreeNode) lastSelectionPath
						.getLastPathComponent());
				// A topic is collapsed only if it is expanded and the click is on another path;
				// clicking the same topic leaves it to the toggle logic below.
				if (lastSelectedNode.getUserObject() instanceof ITopic && tree.isExpanded(lastSelectionPath)
						&& !lastSelectionPath.equals(treePath)) {
					tree.collapsePath(lastSelectionPath);
				} else {
					if (lastSelectedNode.getUserObject() instanceof ISubTopic) {
						DefaultMutableTreeNode nodeParent = ((DefaultMutableTreeNode) lastSelectedNode
								.getParent());
						TreePath nodeParentPath = TreeModelUtils
								.getTreePathFromNode(tree.getModel(), nodeParent);
						if (nodeParent != null && nodeParentPath != null) {
							if ((nodeParent.getUserObject() instanceof ITopic)
									&& (node instanceof DefaultMutableTreeNode)) {
								DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) node;
								boolean collapsePath = false;
								// With subtopic S1 of topic T selected before, clicking S2 under T
								// keeps T open; clicking a subtopic of another topic, or any
								// non-subtopic node including T itself, collapses T.
								if (selectedNode.getUserObject() instanceof ISubTopic) {
									if (!selectedNode.getParent().equals(
											nodeParent)) {
										collapsePath = true;
									}
								} else {
									collapsePath = true;
								}
								if (collapsePath && tree.isExpanded(nodeParentPath)) {
									tree.collapsePath(nodeParentPath);
								}
							}
						}
					}
				}
			}
			if (tree.getModel().isLeaf(node)) {
				// Leaves are only selected, never toggled, and only when the click is on the node
				// itself.
				if (clickOnNode) {
					NavTreeLoggerTracer.getInstance().info(
							"CN6002", new Object[]{node});
					tree.setSelectionPath(treePath);
				}
			} else {

				if (clickOnNode) {
					NavTreeLoggerTracer.getInstance().info(
							"CN6002", new Object[]{node});
					tree.setSelectionPath(treePath);
				}
				// The strip just left of the node, one indent wide and one row high, where the
				// expand handle sits: with an indent of 20 and node bounds starting at x=40,
				// clicks with 20 <= x < 40 hit it.
				Rectangle intendRectangle = new Rectangle(
						((int) treeRowRectangle.getX())
								- getchildIntend(tree),
						(int) treeRowRectangle.getY(),
						getchildIntend(tree), 
						(int) treeRowRectangle.getHeight());

				boolean intendClick = intendRectangle.contains(eventX, eventY);
				// A single click on a branch only selects it; a click in the strip or a double
				// click on the node flips between expanded and collapsed.
				if (intendClick
						|| (clickOnNode && mouseEvent.getClickCount() > 1)) {
					if (tree.isCollapsed(treePath)) {
						NavTreeLoggerTracer.getInstance().info(
								"CN6005", new Object[]{node});
						tree.expandPath(treePath);
					} else {
						NavTreeLoggerTracer.getInstance().info(
								"CN6004", new Object[]{node});
						tree.collapsePath(treePath);
					}
				}
			}
		}
	}

	/**
	 * Prefers the installed BasicTreeUI's own left and right indents, which follow that UI's
	 * settings, over the static defaults.
	 */
	private int getchildIntend(JTree tree) {
		final TreeUI treeUI = tree.getUI();
		int intent = CHILD_INDENTATION;
		if (treeUI instanceof BasicTreeUI) {
			BasicTreeUI basicTreeUI = (BasicTreeUI) treeUI;
			intent = basicTreeUI.getLeftChildIndent()
					+ basicTreeUI.getRightChildIndent();
		}
		return intent;
	}
}
