package com.briviza.ois.bs.plaf.avionics.feel;

import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.FocusTraversalPolicy;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * AvDefaultKeyboardFocusManager implementation.
 * 
 * 
 */
public class AvDefaultKeyboardFocusManager extends DefaultKeyboardFocusManager {

    /**
     * default policy.
     */
    private FocusTraversalPolicy defaultPolicy = new LayoutFocusTraversalPolicy();

    // default constructor
    public AvDefaultKeyboardFocusManager() {
        super();
        
        AvUtilities.testClassRedefinition(getClass(), AvDefaultKeyboardFocusManager.class);
    }

    /**
     * Focus the next en enabled and visible component.
     */
    public void focusNextComponent(final Component aComponent) {
        // Recorded before traversal, so AvFocusManager knows this focus change came from the
        // keyboard, even if no next component is found.
        AvFocusManager.setKeyFocusedComponent(aComponent);
        super.focusNextComponent(aComponent);
    }

    /**
     * Focus the previous en enabled and visible component.
     */
    public void focusPreviousComponent(final Component aComponent) {
        AvFocusManager.setKeyFocusedComponent(aComponent);
        super.focusPreviousComponent(aComponent);
    }

    /**
     * dummy trivial implementation of getDefaultFocusTraversalPolicy.
     * 
     * @return thedummy FocusTraversalPolicy of this DefaultKeyboardFocusManager
     */
    public synchronized FocusTraversalPolicy getDefaultFocusTraversalPolicy() {
        // This override ignores any policy passed to setDefaultFocusTraversalPolicy and always
        // returns this one LayoutFocusTraversalPolicy.
        return defaultPolicy;
    }

}
