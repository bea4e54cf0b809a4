/*
 * Builds the mixed navigation mode by registering four collaborators with the base selector: the
 * path-shaped tree model, a mouse motion listener, the mouse listener and the key listener. The
 * tree model and the key listener share the manager's facade. apply hides root handles and, when
 * the facade has no selection yet, gives the first child of the model root the selection graphic.
 * createAction supplies the action labelled Mixed.
 */
package com.briviza.ops.shared.navtree.navigation.mixed;

import com.briviza.ops.shared.navtree.INavTreeFacade;
import com.briviza.ops.shared.navtree.navigation.AbstractNavigationModeSelector;
import com.briviza.ops.shared.navtree.navigation.NavigationModeAction;
import com.briviza.ops.shared.navtree.navigation.NavigationModeSelectorSwitcherManager;
import com.briviza.ops.shared.navtree.navigation.NavigationMouseMotionListener;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public final class NavigationModeSelector extends
		AbstractNavigationModeSelector {

	public NavigationModeSelector(
			final NavigationModeSelectorSwitcherManager navigationModeSelectorSwitcherManager) {
		super(navigationModeSelectorSwitcherManager, 3);
		
		final INavTreeFacade navTreeFacade = navigationModeSelectorSwitcherManager.getNavTreeFacade();
		addSelector(new NavigationTreeModel(navTreeFacade));
		addSelector(new NavigationMouseMotionListener());
		addSelector(new NavigationMouseListener());
		addSelector(new NavigationKeyListener(navTreeFacade));
	}

	@Override
	public void apply(final JTree navigationTree) {
		super.apply(navigationTree);
		
		navigationTree.setShowsRootHandles(false);

		final INavTreeFacade navTreeFacade = getNavTreeFacade();
		// Only applies when nothing is selected. A null first child leaves the tree without a
		// selection graphic.
		if (navTreeFacade.getSelectedNode() == null) {
			
			final TreeModel navigationTreeModel = navigationTree.getModel();
			final Object child0 = navigationTreeModel.getChild(
					navigationTreeModel.getRoot(), 0);
			if (child0 != null) {
				
				navTreeFacade.setSelectedNodeGraphic(child0);
			}
		}
	}
	
	@Override
	protected NavigationModeAction createAction() {
		
		// The action is bound to this selector's navigation mode and to the shared facade.
		final NavigationModeAction navigationModeAction = new NavigationModeAction(getNavigationMode(),
				getNavTreeFacade());
		navigationModeAction.putValue(Action.NAME, "Mixed");
		
		return navigationModeAction;
	}

}
