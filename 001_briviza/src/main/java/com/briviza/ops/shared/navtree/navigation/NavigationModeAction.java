/*
 * Swing action that, when performed, asks the navigation tree facade to switch to the mode number
 * it was built with; AbstractNavigationModeSelector.getAction keeps one per mode.
 */
package com.briviza.ops.shared.navtree.navigation;

import com.briviza.ops.shared.navtree.INavTreeFacade;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the navigation tree to a navigation mode.
 */
public class NavigationModeAction extends AbstractAction {

    private final int navigationMode;

    private final INavTreeFacade navTreeFacade;

    public NavigationModeAction(int navigationMode, INavTreeFacade navTreeFacade) {
        this.navigationMode = navigationMode;
        this.navTreeFacade = navTreeFacade;
    }

    public void actionPerformed(ActionEvent e) {
        // The event is ignored: the target mode is fixed at construction.
        navTreeFacade.setNavigationMode(navigationMode);
    }
}
