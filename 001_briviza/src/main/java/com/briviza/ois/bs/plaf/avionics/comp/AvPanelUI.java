/*
 * Panel UI delegate for the avionics look and feel; installUI registers a panel with
 * AvFocusManager and uninstallUI removes it. createUI and getInstance return one static instance
 * for every panel, which works because the delegate keeps no per-panel state.
 */
package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

public class AvPanelUI extends BasicPanelUI {

	private static AvPanelUI avPanelUI = new AvPanelUI();
	
	public AvPanelUI() {
    	AvUtilities.testClassRedefinition(getClass(),(avPanelUIClass == null ? (avPanelUIClass = classForName("com.briviza.ois.bs.plaf.avionics.comp.AvPanelUI")) : avPanelUIClass));
	}
	
	public static ComponentUI createUI(JComponent c) {
		return avPanelUI;
	}
	
	public static AvPanelUI getInstance() {
		return avPanelUI;
	}
	
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		
		AvFocusManager.install(c);

	}
	
	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		
		AvFocusManager.uninstall(c);
	}


	static Class avPanelUIClass;

    // Throw a NoClassDefFoundError if the class is not found.
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // The cast lets the initCause result be thrown as an Error, so this method needs no
            // throws clause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
