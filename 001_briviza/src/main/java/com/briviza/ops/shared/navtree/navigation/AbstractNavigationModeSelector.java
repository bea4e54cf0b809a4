package com.briviza.ops.shared.navtree.navigation;

import com.briviza.ops.shared.navtree.INavTreeFacade;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

/**
 * A navigation mode: the tree model and the mouse, mouse-motion and key listeners (the
 * "selectors") that it installs on the navigation tree while it is the current mode, and the
 * action that switches to it.
 */
public abstract class AbstractNavigationModeSelector {

    private final NavigationModeSelectorSwitcherManager navigationModeSelectorSwitcherManager;

    private final int navigationMode;

    private AbstractNavigationTreeModel treeModel;

    private final List<MouseListener> mouseListeners = new ArrayList<MouseListener>();

    private final List<MouseMotionListener> mouseMotionListeners = new ArrayList<MouseMotionListener>();

    private final List<KeyListener> keyListeners = new ArrayList<KeyListener>();

    private NavigationModeAction action;

    /**
     * @param navigationModeSelectorSwitcherManager the manager switching between the modes
     * @param navigationMode the mode (INavTreeFacade.TREE_NAVIGATION_MODE...)
     */
    protected AbstractNavigationModeSelector(
            NavigationModeSelectorSwitcherManager navigationModeSelectorSwitcherManager, int navigationMode) {
        this.navigationModeSelectorSwitcherManager = navigationModeSelectorSwitcherManager;
        this.navigationMode = navigationMode;
    }

    protected void addSelector(AbstractNavigationTreeModel model) {
        treeModel = model;
    }

    protected void addSelector(MouseListener listener) {
        mouseListeners.add(listener);
    }

    protected void addSelector(MouseMotionListener listener) {
        mouseMotionListeners.add(listener);
    }

    protected void addSelector(KeyListener listener) {
        keyListeners.add(listener);
    }

    /**
     * Installs the model and the listeners of this mode on the tree.
     */
    public void apply(JTree tree) {
        if (treeModel != null) {
            treeModel.apply(tree);
        }
        for (MouseListener l : mouseListeners) {
            tree.addMouseListener(l);
        }
        for (MouseMotionListener l : mouseMotionListeners) {
            tree.addMouseMotionListener(l);
        }
        for (KeyListener l : keyListeners) {
            tree.addKeyListener(l);
        }
    }

    /**
     * Removes the listeners of this mode from the tree and detaches its model.
     */
    public void remove(JTree tree) {
        for (MouseListener l : mouseListeners) {
            tree.removeMouseListener(l);
        }
        for (MouseMotionListener l : mouseMotionListeners) {
            tree.removeMouseMotionListener(l);
        }
        for (KeyListener l : keyListeners) {
            tree.removeKeyListener(l);
        }
        if (treeModel != null) {
            treeModel.remove(tree);
        }
    }

    public INavTreeFacade getNavTreeFacade() {
        return navigationModeSelectorSwitcherManager.getNavTreeFacade();
    }

    public int getNavigationMode() {
        return navigationMode;
    }

    /**
     * Returns the action switching to this mode, created on first use.
     */
    public NavigationModeAction getAction() {
        if (action == null) {
            action = createAction();
        }
        return action;
    }

    protected abstract NavigationModeAction createAction();
}
