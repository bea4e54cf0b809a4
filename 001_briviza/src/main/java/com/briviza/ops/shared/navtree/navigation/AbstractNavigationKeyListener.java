package com.briviza.ops.shared.navtree.navigation;

import com.briviza.ops.shared.navtree.INavTreeFacade;

import java.awt.event.KeyAdapter;

/**
 * Key listener of a navigation mode, installed on the navigation tree; subclasses handle the
 * keys and change the selected node through the facade.
 */
public abstract class AbstractNavigationKeyListener extends KeyAdapter {

    private final INavTreeFacade navTreeFacade;

    protected AbstractNavigationKeyListener(INavTreeFacade navTreeFacade) {
        this.navTreeFacade = navTreeFacade;
    }

    protected INavTreeFacade getNavTreeFacade() {
        return navTreeFacade;
    }
}
