package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.help.HelpBroker;
import javax.swing.JFileChooser;

/**
 * Default resource {@link JFileChooser}: name, size, help target and tooltip.
 * The configuration is applied by {@link #loadConfig()}, again after each look-and-feel change.
 * @see     JFileChooser
 */
public class DefaultResourceJFileChooser extends JFileChooser
	implements	IDefaultResource {

	/**
	 * Stays null while the JFileChooser constructor runs, because Swing calls updateUI, and with it
	 * loadConfig, before this field is assigned.
	 */
	private ResourceJFileChooserDelegate delegate;

	/**
	 * Creates an instance.
	 * @param   loader         the configuration loader
	 * @param   baseName       the base name for the configuration parameters
	 * @param   helpBroker     the help broker (can be <code>null</code>)
	 * @param   helpActive     whether the <code>Help</code> support is active
	 */
	public DefaultResourceJFileChooser(IConfigurationLoader loader, String baseName, HelpBroker helpBroker, boolean helpActive) {
		super();

		delegate = new ResourceJFileChooserDelegate(loader, baseName, this, helpBroker, helpActive);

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
