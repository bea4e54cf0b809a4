package com.briviza.ops.preview.oit.action;

import com.briviza.ops.preview.oit.OITConfigurationLoader;
import com.briviza.ops.shared.conf.gui.AbstractResourceAction;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * {@link Action} of Help/Help topics menu item.
 * 
 */
public final class HelpTopicsAction extends AbstractResourceAction {

    /** name of the class. */
    private static final String CLASSNAME = HelpTopicsAction.class.getName();

    /**
     * create a HelpTopicsAction.
     */
    public HelpTopicsAction() {
        super(OITConfigurationLoader.getInstance(), CLASSNAME);
    }

    /**
     * Shows the help topics message.
     * 
     * @param event
     *            the action event.
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The focused window may be null, in which case JOptionPane uses its default frame.
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        // Text is read from CLASSNAME + ".Message" each time the action runs, shown with the
        // default title and icon.
        JOptionPane.showMessageDialog(window,
                OITConfigurationLoader.getInstance().getString(CLASSNAME + ".Message"));
    }
}
