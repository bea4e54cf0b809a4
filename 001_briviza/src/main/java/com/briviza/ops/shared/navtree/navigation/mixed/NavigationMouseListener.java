/*
 * On a mouse press, selects the row closest to the pointer. When that row already held or
 * contained the selection and carries a manual element, the press also toggles its expansion, so a
 * first press on a node only selects it and a second press opens or closes it.
 */
package com.briviza.ops.shared.navtree.navigation.mixed;

import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.shared.navtree.navigation.AbstractNavigationMouseListener;
import com.briviza.ops.shared.navtree.reporting.NavTreeLoggerTracer;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class NavigationMouseListener extends
		AbstractNavigationMouseListener {

	@Override
	public void mousePressed(final MouseEvent mouseEvent) {
		
		final JTree tree = (JTree) mouseEvent.getComponent();
		// getClosestRowForLocation returns -1 for a tree with no rows; getPathForRow then gives
		// null and the press is ignored.
		final TreePath closestPath = tree.getPathForRow(tree
				.getClosestRowForLocation(mouseEvent.getX(), mouseEvent.getY()));
		if (closestPath != null) {

			final Object node = closestPath.getLastPathComponent();
			// TreePath.isDescendant also holds when the selection equals the clicked path, and it
			// is false when nothing is selected.
			final boolean childNodeSelected = closestPath.isDescendant(tree
					.getSelectionPath());
			final boolean isExpandableAction = childNodeSelected
					&& node instanceof DefaultMutableTreeNode
					&& ((DefaultMutableTreeNode)node).getUserObject() instanceof IManualElement;
			// Expansion is read before the selection changes, so the toggle acts on the state
			// shown when the press happened.
			final boolean isExpanded = tree.isExpanded(closestPath);

			NavTreeLoggerTracer.getInstance()
					.info("CN6002", new Object[]{node});
			
			tree.setSelectionPath(closestPath);
			// The lead path follows the selection so that keyboard handling continues from the
			// clicked row.
			tree.setLeadSelectionPath(tree.getSelectionPath());

			if (isExpandableAction) {
				if (isExpanded) {
					tree.collapsePath(tree.getSelectionPath());
				} else {
					tree.expandPath(tree.getSelectionPath());
				}
			}
		}
	}
}
