package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * AvionicsToggleButtonUI implementation.
 * 
 * 
 */
public class AvToggleButtonUI extends MetalToggleButtonUI {

    /** a static instance of the AvToggleButtonUI. */
    private static AvToggleButtonUI avToggleButtonUI = new AvToggleButtonUI();

    // default constructor
    public AvToggleButtonUI() {
    	super();
    	AvUtilities.testClassRedefinition(getClass(), AvToggleButtonUI.class);
    }
    
    /**
     * return the unique static instance of AvToggleButtonUI.
     * 
     * @param c
     *            a component who needs the UI.
     * 
     * @return the pluggable UI associate to the component which has the
     *         AvionicsComponentUI type
     */
    public static ComponentUI createUI(final JComponent c) {

        // Every toggle button gets this same instance, so any field added here is shared by all of
        // them.
        return avToggleButtonUI;
    }

    /**
     * the UI instance getter.
     * 
     * @return the pluggable UI associate to the component which has the
     *         AvionicsComponentUI type
     */
    public static AvToggleButtonUI getInstance() {
        return avToggleButtonUI;
    }

    /**
     * install defaults UI properties, with specific Avionics overriding.
     * 
     * @param c
     *            the component
     */
    public void installUI(final JComponent c) {
        super.installUI(c);
        
        // Focus keys are set per component, on each call to installUI.
        AvUtilities.installDefaultFocusKeys(c);
    }

    /**
     * install listeners and different stuff.
     * 
     * @param b
     *            the toggleButton
     */
    protected void installListeners(final AbstractButton b) {
        super.installListeners(b);	
        // Registered with the listeners and removed in uninstallListeners, so it follows Swing's
        // listener lifecycle.
        AvFocusManager.install(b);
    }

    /**
     * uninstall default UI installed properties.
     * 
     * @param c
     *            the component
     */
    public void uninstallUI(final JComponent c) {
        super.uninstallUI(c);
    }

    /**
     * uninstall listeners installed by installUI.
     * 
     * @param b
     *            the abstract button
     */
    protected void uninstallListeners(final AbstractButton b) {
        super.uninstallListeners(b);
    	
    	AvFocusManager.uninstall(b);
    }

    /**
     * paint the toggle button.
     * 
     * @param g
     *            the Graphics object
     * @param c
     *            the toggleButton
     */
    public void paint(final Graphics g, final JComponent c) {
        // Painting is unchanged; only the focus rectangle differs.
        super.paint(g, c);
    }

    /**
     * paint the focus rectangle with specific Avionics paint mode.
     * 
     * @param g
     *            the Graphics object
     * @param b
     *            the abstract button
     * @param viewRect
     *            the bounds of the view
     * @param textRect
     *            the bounds of the text
     * @param iconRect
     *            the bounds of the icon
     */
    protected void paintFocus(final Graphics g, final AbstractButton b, final Rectangle viewRect,
            final Rectangle textRect, final Rectangle iconRect) {
        // do nothing
    }
}
