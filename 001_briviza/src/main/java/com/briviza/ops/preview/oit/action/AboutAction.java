package com.briviza.ops.preview.oit.action;

import com.briviza.ops.preview.oit.OITConfigurationLoader;
import com.briviza.ops.shared.conf.gui.AbstractResourceAction;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * {@link Action} of Help/About menu item.
 * 
 */
public final class AboutAction extends AbstractResourceAction {

    /** name of the class. */
    private static final String CLASSNAME = AboutAction.class.getName();

    /** message of the about dialog (product and version). */
    private String message;

    /**
     * Dialog title, read once at construction from the configuration key CLASSNAME +
     * ".DialogTitle".
     */
    private String title;

    /**
     * Create an AboutAction.
     */
    public AboutAction() {
        super(OITConfigurationLoader.getInstance(), CLASSNAME);
        title = OITConfigurationLoader.getInstance().getString(CLASSNAME + ".DialogTitle");
        // Product goes on the first line and version on the second, e.g. product "OIT" and version
        // "2.1" give "OIT\n2.1".
        String pattern = "{0}\n{1}";
        Object[] parameters =
                {
                    OITConfigurationLoader.getInstance().getString(CLASSNAME + ".Product"),
                    OITConfigurationLoader.getInstance().getString(CLASSNAME + ".Version") };
        message = MessageFormat.format(pattern, parameters);
    }

    /**
     * Shows the about dialog.
     * 
     * @param event
     *            the action event.
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The focused window may be null when no window of this application has focus; JOptionPane
        // then uses its default frame.
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        JOptionPane.showMessageDialog(window, message.toString(), title, JOptionPane.INFORMATION_MESSAGE);

    }
}
