/*
 * Shows a modal option dialog the way JOptionPane does, but can first set the message font and
 * strips button components from the dialog's title area before showing it. Each public entry point
 * funnels into the private nine-argument showOptionDialog, which builds the pane, creates and
 * shows the dialog, then turns the chosen value into an int result.
 */
package com.briviza.ops.shared.swing.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.HeadlessException;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class JOptionPaneFOCT extends JOptionPane{

	public JOptionPaneFOCT(Object message, int messageType, int optionType, Icon icon, Object[] options, Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
		
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) throws HeadlessException {
        return showOptionDialog(parentComponent, message, title, optionType, QUESTION_MESSAGE, null, null, null);
    }
	
	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, Font font) throws HeadlessException {
        return showOptionDialog(parentComponent, message, title, optionType, QUESTION_MESSAGE, null, null, null, font);
    }
	
	public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) throws HeadlessException {
		return showOptionDialog(parentComponent, message, title, optionType, messageType, icon, options, initialValue, null);
	}
	
    private static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue, Font fontMessageDialog) throws HeadlessException {

    	
    	if (fontMessageDialog != null){
    		// UIManager.put changes the shared defaults, so this font also applies to later option
    		// panes that read "OptionPane.messageFont".
    		UIManager.put("OptionPane.messageFont",fontMessageDialog);
    	}
    	
    	JOptionPaneFOCT pane = new JOptionPaneFOCT(message, messageType, optionType, icon, options, initialValue);

        pane.setInitialValue(initialValue);

        // A null parent falls back to the shared root frame, so orientation is still taken from a
        // real component.
        Component parent = parentComponent == null ? getRootFrame() : parentComponent;
        pane.setComponentOrientation(parent.getComponentOrientation());

        pane.setMessageType(messageType);

        JDialog dialog = pane.createDialog(parentComponent, title);
        
        // Strip the title bar buttons from the dialog
        JComponent p = (JComponent) dialog.getRootPane().getComponent(1);
        // Every AbstractButton under the second child of the root pane's second child is removed
        // from its parent.
        removeMinMaxClose(p.getComponent(1));

        pane.selectInitialValue();
        // The dialog is modal, so show() blocks until the user closes or answers it; the value is
        // read only after that.
        dialog.show();
        dialog.dispose();

        Object selectedValue = pane.getValue();

        if(selectedValue == null)
            return CLOSED_OPTION;
        // With no custom options the value is the Integer option code, e.g. YES_OPTION gives 0.
        if(options == null) {
            if(selectedValue instanceof Integer)
                return ((Integer)selectedValue).intValue();
            return CLOSED_OPTION;
        }
        int i = 0;
        // Options are matched by identity, so an equal but distinct object gives CLOSED_OPTION.
        for(int counter = options.length; i < counter; i++)
            if(options[i] == selectedValue)
                return i;

        return CLOSED_OPTION;
    }

    public static void removeMinMaxClose(Component comp) {
    	if (comp instanceof AbstractButton){
    		  comp.getParent().remove(comp);
    		}
		// Recursion also visits the children of a button that was just removed.
		if (comp instanceof Container){
			for (Component c : ((Container)comp).getComponents()){
				removeMinMaxClose(c);
			}
		}
    }


}
