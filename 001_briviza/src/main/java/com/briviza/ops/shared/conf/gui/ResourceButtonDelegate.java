package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.event.KeyEvent;

import javax.help.HelpBroker;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * A delegate for an AbstractButton.
 */
class ResourceButtonDelegate extends ResourceJComponentDelegate {

    /**
     * Creates an instance.
     * 
     * @param loader
     *            the configuration loader
     * @param baseName
     *            the base name for the configuration parameters
     * @param button
     *            the button
     */
    public ResourceButtonDelegate(IConfigurationLoader loader, String baseName, AbstractButton button) {
        // No help broker and help support off, so no F1 target and no configured tooltip.
        this(loader, baseName, button, null, false);
    }

    /**
     * Creates an instance.
     * 
     * @param loader
     *            the configuration loader
     * @param baseName
     *            the base name for the configuration parameters
     * @param button
     *            the button
     * @param helpBroker
     *            the help broker (can be <code>null</code>)
     * @param helpActive
     *            whether the <code>Help</code> support is active
     */
    public ResourceButtonDelegate(IConfigurationLoader loader, String baseName, AbstractButton button,
            HelpBroker helpBroker, boolean helpActive) {
        super(loader, baseName, button, helpBroker, helpActive);
    }

    /**
     * Initializes parameters of this <code>javax.swing.AbstractButton</code>.
     * <p>
     * If the action of this <code>javax.swing.AbstractButton</code> has no name, the name
     * specified in configuration file is set to the action.
     * </p>
     * <p>
     * If the action has an accelerator, it is registered in the input map and action map
     * of the <code>javax.swing.AbstractButton</code>.
     * </p>
     * <p>
     * Pressing ENTER on the focused button acts like pressing SPACE.
     * </p>
     */
    public void init() {
        // Name, size, help key and tooltip are set first by the parent delegates.
        super.init();

        AbstractButton button = (AbstractButton) getComponent();

        // With no Action set, only the ENTER binding below is applied.
        Action action = button.getAction();
        if (action != null) {
            // Set name
            if (action.getValue(Action.NAME) == null) {
                // Only an unnamed Action gets the configured name; a name already set wins over
                // the configuration.
                String name = getConfigurationLoader().getString(getBaseName() + '.' + ResourceComponentDelegate.NAME);
                action.putValue(Action.NAME, name);
            }

            // Register action to input map
            KeyStroke ks = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
            // Registered for the whole focused window, so the accelerator fires whichever
            // component there has focus.
            if (ks != null) {
                InputMap inputMap = button.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
                if (inputMap == null) {
                    inputMap = new InputMap();
                    button.setInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
                }

                ActionMap actionMap = button.getActionMap();
                if (actionMap == null) {
                    actionMap = new ActionMap();
                    button.setActionMap(actionMap);
                }

                // The Action name is the binding key in both maps. put replaces an existing entry,
                // so repeated init calls after UI changes do not add duplicates.
                Object name = action.getValue(Action.NAME);
                inputMap.put(ks, name);
                actionMap.put(name, action);
            }
        }

        // Runs on every init, after the look and feel has installed its SPACE bindings, so ENTER
        // follows the current ones.
        enterPressesWhenFocused(button);
    }

    /**
     * set ENTER press buttons
     * 
     * @param button
     *            AbstractButton
     */
    public static void enterPressesWhenFocused(AbstractButton button) {
        // ENTER press and release are bound to whatever action SPACE press and release trigger
        // while the button has focus.
        button.registerKeyboardAction(button.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false)),
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), javax.swing.JComponent.WHEN_FOCUSED);
        button.registerKeyboardAction(button.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true)),
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), javax.swing.JComponent.WHEN_FOCUSED);
    }
}
