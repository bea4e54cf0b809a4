package com.briviza.ops.shared.navtree.navigation;

import com.briviza.ops.shared.navtree.INavTreeFacade;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTree;

/**
 * Keeps the navigation modes of a navigation tree (tree and mixed) and applies the one the facade
 * names: on each change of the facade's navigation mode, the listeners and model of the former
 * mode are removed from the tree and those of the new mode installed. A mode with no selector
 * leaves the tree as it is. One radio button per mode switches the facade's mode.
 */
public class NavigationModeSelectorSwitcherManager implements PropertyChangeListener {

    private INavTreeFacade navTreeFacade;

    private JTree tree;

    private final Map<Integer, AbstractNavigationModeSelector> selectors =
            new LinkedHashMap<Integer, AbstractNavigationModeSelector>();

    private final Map<Integer, JRadioButton> radioButtons = new LinkedHashMap<Integer, JRadioButton>();

    private final ButtonGroup buttonGroup = new ButtonGroup();

    private AbstractNavigationModeSelector currentSelector;

    public NavigationModeSelectorSwitcherManager(INavTreeFacade navTreeFacade, JTree tree) {
        this.navTreeFacade = navTreeFacade;
        this.tree = tree;
        addSelector(new com.briviza.ops.shared.navtree.navigation.tree.NavigationModeSelector(this));
        addSelector(new com.briviza.ops.shared.navtree.navigation.mixed.NavigationModeSelector(this));
        navTreeFacade.addPropertyChangeListener(INavTreeFacade.NAVIGATION_MODE_PROPERTY, this);
        navTreeFacade.addPropertyChangeListener(INavTreeFacade.TREE_MODEL_PROPERTY, this);
        switchTo(navTreeFacade.getNavigationMode());
    }

    private void addSelector(AbstractNavigationModeSelector selector) {
        final Integer mode = Integer.valueOf(selector.getNavigationMode());
        selectors.put(mode, selector);
        final JRadioButton button = new JRadioButton(selector.getAction());
        buttonGroup.add(button);
        radioButtons.put(mode, button);
    }

    public INavTreeFacade getNavTreeFacade() {
        return navTreeFacade;
    }

    /**
     * Returns the modes (Integer) that have a selector, in the order of their radio buttons.
     */
    public Iterator getNavigationModes() {
        return selectors.keySet().iterator();
    }

    public JRadioButton getRadioButton(int navigationMode) {
        return radioButtons.get(Integer.valueOf(navigationMode));
    }

    public void setEnabled(boolean enabled) {
        for (JRadioButton button : radioButtons.values()) {
            button.setEnabled(enabled);
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (INavTreeFacade.TREE_MODEL_PROPERTY.equals(e.getPropertyName())) {
            // the current mode listens to the new model
            if (currentSelector != null) {
                currentSelector.remove(tree);
                currentSelector.apply(tree);
            }
        } else {
            switchTo(((Integer) e.getNewValue()).intValue());
        }
    }

    private void switchTo(int navigationMode) {
        final AbstractNavigationModeSelector selector = selectors.get(Integer.valueOf(navigationMode));
        if (selector == null || selector == currentSelector) {
            return;
        }
        if (currentSelector != null) {
            currentSelector.remove(tree);
        }
        currentSelector = selector;
        selector.apply(tree);
        for (Map.Entry<Integer, JRadioButton> entry : radioButtons.entrySet()) {
            entry.getValue().setSelected(entry.getKey().intValue() == navigationMode);
        }
    }

    /**
     * Removes the current mode from the tree and stops following the facade.
     */
    public void close() {
        navTreeFacade.removePropertyChangeListener(INavTreeFacade.NAVIGATION_MODE_PROPERTY, this);
        navTreeFacade.removePropertyChangeListener(INavTreeFacade.TREE_MODEL_PROPERTY, this);
        if (currentSelector != null) {
            currentSelector.remove(tree);
            currentSelector = null;
        }
        selectors.clear();
        radioButtons.clear();
        navTreeFacade = null;
        tree = null;
    }
}
