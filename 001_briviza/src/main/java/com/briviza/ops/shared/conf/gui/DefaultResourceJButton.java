package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.help.HelpBroker;
import javax.swing.Action;
import javax.swing.JButton;

/**
 * Default resource {@link JButton}: name, size, help target, tooltip, action name and accelerator, and Enter bound like Space.
 * The configuration is applied by {@link #loadConfig()}, again after each look-and-feel change.
 * @see     JButton
 */
public class DefaultResourceJButton extends JButton
	implements	IDefaultResource {

	/**
	 * Stays null while the JButton constructor runs, because Swing calls updateUI, and with it
	 * loadConfig, before this field is assigned.
	 */
	private ResourceButtonDelegate delegate;

	/**
	 * Creates an instance.
	 * @param   loader         the configuration loader
	 * @param   baseName       the base name for the configuration parameters
	 * @param   action         the Action used to specify the new item
	 * @param   helpBroker     the help broker (can be <code>null</code>)
	 * @param   helpActive     whether the <code>Help</code> support is active
	 */
	public DefaultResourceJButton(IConfigurationLoader loader, String baseName, Action action, HelpBroker helpBroker, boolean helpActive) {
		super(action);

		delegate = new ResourceButtonDelegate(loader, baseName, this, helpBroker, helpActive);

		loadConfig();
	}

	/**
	 * (re)loads configuration parameters for this class
	 */
	public void loadConfig() {
		// Guard needed for the updateUI call made by the super constructor.
		if (delegate != null) {
			delegate.init();
		}
	}

	/**
	 * Set the object to use the latest UI defintion (PLAF)
	 */
	public void updateUI() {
		super.updateUI();

		loadConfig();
	}

}
