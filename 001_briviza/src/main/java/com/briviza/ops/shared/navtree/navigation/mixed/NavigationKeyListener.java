/*
 * Handles key presses on the navigation tree by turning Enter, Tab and the four arrow keys into
 * selection and focus moves; any other key falls through the switch and does nothing. Enter and
 * Right select the lead path and move focus into it when it has children. Up and Down step focus
 * with JTreeUtils, and Tab passes focus to the next component. Left asks the facade to select the
 * parent and moves focus later on the event queue.
 */
package com.briviza.ops.shared.navtree.navigation.mixed;

import com.briviza.ops.shared.navtree.INavTreeFacade;
import com.briviza.ops.shared.navtree.navigation.AbstractNavigationKeyListener;
import com.briviza.ops.shared.navtree.reporting.NavTreeLoggerTracer;
import com.briviza.ops.shared.swing.tree.JTreeUtils;
import com.briviza.ops.shared.swing.tree.TreeModelUtils;

import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public final class NavigationKeyListener extends AbstractNavigationKeyListener {
	
	public NavigationKeyListener(final INavTreeFacade navTreeFacade) {
		super(navTreeFacade);
	}

	@Override
	public void keyPressed(final KeyEvent keyEvent) {

		// The cast assumes the listener is only attached to a JTree; any other source throws
		// ClassCastException.
		final JTree tree = (JTree) keyEvent.getComponent();
		// Read once before the switch, so Enter and Right act on the lead path as it stood when
		// the key went down.
		final TreePath leadSelectionPath = tree.getLeadSelectionPath();
		switch (keyEvent.getKeyCode()) {
			case KeyEvent.VK_ENTER: {

				NavTreeLoggerTracer.getInstance()
						.info("CN6001", new Object[]{"enter"});
				// With no lead path, Enter only logs the key.
				if (leadSelectionPath != null) {
					tree.setSelectionPath(leadSelectionPath);
					tree.requestFocus();

					final Object node = leadSelectionPath
							.getLastPathComponent();
					
					NavTreeLoggerTracer.getInstance()
					.info("CN6006", new Object[]{node});

					// Focus steps onward only into nodes the model reports as non-leaf; on a leaf,
					// Enter just confirms the selection.
					if (!tree.getModel().isLeaf(node)) {
						JTreeUtils.focusNext(tree);
					}
				}
				break;
			}
			case KeyEvent.VK_TAB: {

				
				NavTreeLoggerTracer.getInstance()
					.info("CN6001", new Object[]{"tab"});
				tree.transferFocus();
				break;
			}
			case KeyEvent.VK_UP: {

				NavTreeLoggerTracer.getInstance()
				.info("CN6001", new Object[]{"up arrow"});
				JTreeUtils.focusPrevious(tree);
				break;
			}
			case KeyEvent.VK_DOWN: {

				NavTreeLoggerTracer.getInstance()
				.info("CN6001", new Object[]{"down arrow"});
				JTreeUtils.focusNext(tree);
				break;
			}
			case KeyEvent.VK_RIGHT: {

				NavTreeLoggerTracer.getInstance()
				.info("CN6001", new Object[]{"right arrow"});
				// Same steps as Enter except that focus is not requested for the tree.
				if (leadSelectionPath != null) {
					tree.setSelectionPath(leadSelectionPath);

					final Object node = leadSelectionPath
							.getLastPathComponent();
					
					NavTreeLoggerTracer.getInstance()
					.info("CN6006", new Object[]{node});

					if (!tree.getModel().isLeaf(node)) {
						JTreeUtils.focusNext(tree);
					}
				}
				break;
			}
			case KeyEvent.VK_LEFT: {
				
				NavTreeLoggerTracer.getInstance()
				.info("CN6001", new Object[]{"left arrow"});
				// Left starts from the selection path rather than the lead path read above.
				final TreePath selectedPath = tree.getSelectionPath();
				if (selectedPath != null) {

					final TreeModel model = tree.getModel();

					final Object parentNode = TreeModelUtils.getParent(model,
							selectedPath.getLastPathComponent());
					// A node with no parent, or whose parent is the model root, keeps its
					// selection, so Left never climbs onto the root.
					if ((parentNode != null)
							&& !model.getRoot().equals(parentNode)) {

						// The new selection goes through the facade rather than
						// tree.setSelectionPath.
						getNavTreeFacade().setSelectedNode(parentNode);
					
						NavTreeLoggerTracer.getInstance()
						.info("CN6006", new Object[]{parentNode});

						// Move the focus once the tree has been rebuilt for the new selection
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {

								// The lead path is read again inside the deferred task because the
								// selection may have changed by then; a null lead path also leads
								// to focusNext.
								TreePath leadSelectionPath = tree
										.getLeadSelectionPath();
								if ( leadSelectionPath == null ||
										!model.isLeaf(leadSelectionPath
										.getLastPathComponent())) {

									JTreeUtils.focusNext(tree);
								}
							}
						});
					}
				}
				break;
			}
		}
	}
	

}
