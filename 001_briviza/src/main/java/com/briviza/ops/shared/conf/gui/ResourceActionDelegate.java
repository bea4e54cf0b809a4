package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * A delegate for an Action.
 */
class ResourceActionDelegate extends AbstractResourceDelegate {

    /**
     * The Action whose values init writes.
     */
    private Action action;

    /**
     * Stays false when the public constructor is used, so ShortDescription is then never loaded.
     */
    private boolean helpActive;

    /**
     * Creates an instance.
     * <p><blockquote><pre>
     *	ResourceActionDelegate delegate = new ResourceActionDelegate(loader, &quot;base.Action&quot;, action);
     *	delegate.init();
     * </pre></blockquote><p>
     * Or <p><blockquote><pre>
     * ResourceActionDelegate d = new ResourceActionDelegate(loader, "base.Action", action);
     * d.init();
     * </pre></blockquote><p>
     *
     * @param   loader         the configuration loader
     * @param   baseName       the base name for the configuration parameters
     * @param   action         the action
     */
    public ResourceActionDelegate(IConfigurationLoader loader, String baseName, Action action) {
        super(loader, baseName);

        this.action = action;
    }

    /**
     * Creates an instance.
     * <p><blockquote><pre>
     *	ResourceActionDelegate delegate = new ResourceActionDelegate(loader, &quot;base.Action&quot;, action, true);
     *	delegate.init();
     * </pre></blockquote><p>
     * Or <p><blockquote><pre>
     * ResourceActionDelegate d = new ResourceActionDelegate(loader, &quot;base.Action&quot;, action, true);
     * d.init();
     * </pre></blockquote><p>
     *
     * @param   loader         the configuration loader
     * @param   baseName       the base name for the configuration parameters
     * @param   action         the action
     * @param   helpActive     whether the <code>Help</code> support is active
     */
    protected ResourceActionDelegate(IConfigurationLoader loader, String baseName, Action action, boolean helpActive) {
        super(loader, baseName);

        setAction(action);
        setHelpActive(helpActive);
    }

    /**
     * Initializes parameters of this {@link javax.swing.Action}.
     */
    public void init() {
        // Each key is both the configuration suffix and the Action value key, so it must match the
        // Action constants: "Name" is Action.NAME and "AcceleratorKey" is Action.ACCELERATOR_KEY.
        // Keys that are not configured leave the existing Action values untouched.
        setIconProperty("SmallIcon");
        setStringProperty("ActionCommandKey");
        setKeyStrokeProperty("AcceleratorKey");
        setStringProperty("LongDescription");
        setIntegerProperty("MnemonicKey");
        setStringProperty("Name");
        // ShortDescription, which buttons show as tooltip text, is loaded only with help support
        // active.
        if (helpActive) {
            setStringProperty("ShortDescription");
        }
    }

    /**
     * Sets a <code>String</code> property.
     * <p>Example: Name, ShortDescription, LongDescription, ActionCommandKey.
     * @param   key the property key
     */
    private void setStringProperty(String key) {
        // For base name "base.Action" and key "Name" this reads "base.Action.Name".
        String value = getConfigurationLoader().getString(getBaseName() + '.' + key);
        if (value != null) {
            action.putValue(key, value);
        }
    }

    /**
     * Sets a <code>javax.swing.KeyStroke</code> property.
     * <p>Example: AcceleratorKey.
     * @param   key the property key
     */
    private void setKeyStrokeProperty(String key) {
        KeyStroke value = getConfigurationLoader().getKeyStroke(getBaseName() + '.' + key);
        if (value != null) {
            action.putValue(key, value);
        }
    }

    /**
     * Sets an <code>Integer</code> property.
     * <p>Example: MnemonicKey.
     * @param   key the property key
     */
    private void setIntegerProperty(String key) {
        // The mnemonic is configured as a key stroke. Only its key code is kept and modifiers are
        // dropped, so a stroke for the M key stores 77 (KeyEvent.VK_M).
        KeyStroke value = getConfigurationLoader().getKeyStroke(getBaseName() + '.' + key);
        if (value != null) {
            Integer keyCode = new Integer(value.getKeyCode());
            action.putValue(key, keyCode);
        }
    }

    /**
     * Sets a <code>Icon</code> property.
     * <p>Example: SmallIcon.
     * @param   key the property key
     */
    private void setIconProperty(String key) {
        Icon value = getConfigurationLoader().getIcon(getBaseName() + '.' + key);
        if (value != null) {
            action.putValue(key, value);
        }
    }

    /**
     * Returns the action.
     * @return  the action
     */
    protected Action getAction() {
        return action;
    }

    /**
     * Sets the action.
     * @param   action the action
     */
    private void setAction(Action action) {
        this.action = action;
    }

    /**
     * Returns the <code>helpActive</code> value.
     * @return  the <code>helpActive</code> value
     */
    protected boolean isHelpActive() {
        return helpActive;
    }

    /**
     * Sets the <code>helpActive</code> value.
     * @param   helpActive the <code>helpActive</code> value.
     */
    private void setHelpActive(boolean helpActive) {
        this.helpActive = helpActive;
    }

}
