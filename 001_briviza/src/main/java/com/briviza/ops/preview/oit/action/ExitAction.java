package com.briviza.ops.preview.oit.action;

import com.briviza.ops.preview.oit.OITConfigurationLoader;
import com.briviza.ops.shared.conf.gui.AbstractResourceAction;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Action of exit menu item.
 * 
 */
public final class ExitAction extends AbstractResourceAction {

    /**
     * 
     * create an ExitAction.
     */
    public ExitAction() {
        super(OITConfigurationLoader.getInstance(), ExitAction.class.getName());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Exit closes the window of the menu item as closing the window does (PreviewFrame).
        Component source = (Component) e.getSource();
        if (source.getParent() instanceof JPopupMenu) {
            source = ((JPopupMenu) source.getParent()).getInvoker();
        }
        Window window = SwingUtilities.getWindowAncestor(source);
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }

}
