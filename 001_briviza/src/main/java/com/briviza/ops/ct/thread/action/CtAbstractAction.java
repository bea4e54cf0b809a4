package com.briviza.ops.ct.thread.action;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Base action which can be configured with an Accelerator, an Icon and a Mnemonic
 */
public abstract class CtAbstractAction extends AbstractAction {
    /**
     * Position Y of a dialog above the main window
     */
    protected static final int DIALOG_POSITION_Y = 125;

    /**
     * Position Y of a chooser above the main window
     */
    protected static final int CHOOSER_POSITION_Y = 75;

    /**
     * Create an Action with no set properties.
     */
    public CtAbstractAction() {
        super();
    }

    /**
     * Creates an Action with the specified name.
     * 
     * @param name
     *            Name of the action, used for menu or button
     */
    public CtAbstractAction(String name) {
        super(name);
    }

    /**
     * Creates an Action with the specified name and a default icon.
     * 
     * @param name
     *            Name of the action, used for menu or button
     * @param icon
     *            default icon
     */
    public CtAbstractAction(String name, Icon icon) {
        super(name, icon);
    }

    /**
     * Define the accelerator key for this action
     * 
     * @param key
     *            Name of the Action's key, used for accelerator
     */
    public void setAccelerator(String key) {
        // KeyStroke.getKeyStroke returns null for a string it cannot parse, which stores a null
        // accelerator.
        this.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key));
    }

    /**
     * Define the SmallIcon from an icon
     * 
     * @param url
     *            An icon URL
     */
    public void setIcon(URL url) {
        // A null URL, for example from a resource that was not found, leaves the current icon
        // unchanged.
        if (url != null) {
            final ImageIcon value = new ImageIcon(url);
            // putValue notifies property listeners that update Swing components, so it runs on the
            // event thread; the ImageIcon itself is built on the calling thread.
            if (SwingUtilities.isEventDispatchThread()) {
                putValue(AbstractAction.SMALL_ICON, value);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        putValue(AbstractAction.SMALL_ICON, value);
                    }
                });
            }
        }
    }

    /**
     * Define the Mnemonic key
     * 
     * @param key
     *            Name of the Action's key, used for mnemonic
     */
    public void setMnemonic(String key) {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(key);
        // An unparseable key makes getKeyStroke return null and this line throw
        // NullPointerException; only the key code is kept, modifiers are dropped.
        putValue(AbstractAction.MNEMONIC_KEY, new Integer(keyStroke.getKeyCode()));
    }

    /**
     * Insert an action into an existing component
     * 
     * @param component
     *            component to add the action to
     * @param actionName
     *            Name of the action, used to bind it to the component
     */
    public void setActionInComponent(JComponent component, String actionName) {

        // Insert the actionName in the component for this action

        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                (KeyStroke) getValue(AbstractAction.ACCELERATOR_KEY), actionName);
        // The binding uses the current accelerator, so setAccelerator must run first;
        // WHEN_IN_FOCUSED_WINDOW fires it whenever the component's window has focus.
        component.getActionMap().put(actionName, this);
    }

    /**
     * Event processing
     * 
     * @param event
     *            Event's processing
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Locking on the current session object makes actions on the same session run one at a
        // time. RuntimeExceptions go to the thread group's exception output instead of the event
        // thread; errors still propagate.
        synchronized (FoctSession.getCurrentSession()) {
            try {
                actionPerformedWithoutWaitCursor(event);
            } catch (RuntimeException e) {
                ApplicationThreadGroup.getCurrentInstance().getExceptionOutput().write(e);
            }
        }
    }

    /**
     * Define a CtAbstractAction from a configLoader
     * 
     * @param configLoader
     *            An IConfigurationLoader object
     * @param key
     *            the associated key
     */
    public void loadConfiguration(IConfigurationLoader configLoader, String key) {

        // Keys are the given key, a dot, then the Action property name: for "open" the accelerator
        // is read from "open.AcceleratorKey". Missing or empty entries leave that property as it
        // was.
        String prefix = key + '.';

        String accelerator = configLoader.getString(prefix + AbstractAction.ACCELERATOR_KEY);

        if (accelerator != null && accelerator.length() != 0) {
            setAccelerator(accelerator);
        }

        String icon = configLoader.getString(prefix + AbstractAction.SMALL_ICON);
        if (icon != null && icon.length() != 0) {
            // The icon is a classpath resource resolved through the shared class loader.
            setIcon(ClassLoaderSingleton.getInstance().getClassLoader().getResource(icon));
        }

        String mnemonic = configLoader.getString(prefix + AbstractAction.MNEMONIC_KEY);
        if (mnemonic != null && mnemonic.length() != 0) {
            setMnemonic(mnemonic);
        }
    }

    /**
     * Subclass work, called by actionPerformed while the session lock is held.
     */
    public abstract void actionPerformedWithoutWaitCursor(ActionEvent e);
}
