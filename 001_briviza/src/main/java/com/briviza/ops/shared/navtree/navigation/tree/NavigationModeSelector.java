/*
 * Sets up the "Tree" navigation mode. The constructor registers four pieces with the base
 * selector: a tree model, a mouse motion listener, a mouse listener and a key listener. Two of
 * them share the facade taken from the switcher manager. apply adjusts how the root is shown
 * before the base class applies the mode, and createAction builds the action used to switch to it.
 */
package com.briviza.ops.shared.navtree.navigation.tree;

import com.briviza.ops.shared.navtree.INavTreeFacade;
import com.briviza.ops.shared.navtree.navigation.AbstractNavigationModeSelector;
import com.briviza.ops.shared.navtree.navigation.NavigationModeAction;
import com.briviza.ops.shared.navtree.navigation.NavigationModeSelectorSwitcherManager;
import com.briviza.ops.shared.navtree.navigation.NavigationMouseMotionListener;

import javax.swing.Action;
import javax.swing.JTree;

public final class NavigationModeSelector extends AbstractNavigationModeSelector {

	/**
	 * Constructor
	 * @param selectorSwitcher
	 */
	public NavigationModeSelector(
			NavigationModeSelectorSwitcherManager selectorSwitcher) {
		super(selectorSwitcher, 1); 

		// à voir si le NavTreeFacade n'est pas accessible autrement !

		final INavTreeFacade navTreeFacade = selectorSwitcher.getNavTreeFacade();
		// The model and the key listener get the same facade instance as the switcher, so
		// selections they make go to one place.
		addSelector(new NavigationTreeModel(navTreeFacade));
		addSelector(new NavigationMouseMotionListener());
		addSelector(new NavigationMouseListener());
		addSelector(new NavigationKeyListener(navTreeFacade));
	}

	@Override
	public void apply(JTree tree) {
		// for application type 0 the root must be visible
		if (getNavTreeFacade().getApplicationType() == 0) {
			tree.setRootVisible(true);
		}
		tree.setShowsRootHandles(true);
		// Tree display properties are set before super.apply runs.
		super.apply(tree);
	}

	@Override
	protected NavigationModeAction createAction() {
		NavigationModeAction navigationModeAction = new NavigationModeAction(getNavigationMode(), getNavTreeFacade());
		// Action.NAME is the label that buttons or menu items built from this action display.
		navigationModeAction.putValue(Action.NAME, "Tree");
		return navigationModeAction;
	}

}
