package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Insets;

import javax.help.HelpBroker;
import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Default resource {@link JMenuItem}.
 * These properties are set in one public method {@link #loadConfig()}.
 * 
 * <p>The following configuration could be used by this class:
 * <table border="1" cellpadding="3" cellspacing="0">
 * <tr>
 * <td>base.Name</td>
 * <td>Name of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.Width</td>
 * <td>Width of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.Height</td>
 * <td>Height of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.HelpTarget</td>
 * <td>Help tag used for (F1) help</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.SmallIcon</td>
 * <td>Small icon of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.ActionCommandKey</td>
 * <td>Action command of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.AcceleratorKey</td>
 * <td>Accelerator of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.MnemonicKey</td>
 * <td>Mnemonic key of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.Name</td>
 * <td>Name of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.ShortDescription</td>
 * <td>Short description of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.LongDescription</td>
 * <td>Long description of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * </table>
 * </p>
 * @see     JMenuItem
 */
public class DefaultResourceJMenuItem extends JMenuItem
	implements	IDefaultResource {

	/**
	 * Stays null while the JMenuItem constructor runs, because Swing calls updateUI, and with it
	 * loadConfig, before this field is assigned.
	 */
	private ResourceButtonDelegate delegate;

	/**
	 * Creates an instance.
	 * <p>No <code>Help</code> support.</p>
	 * @param   loader         the configuration loader
	 * @param   baseName       the base name for the configuration parameters
	 * @param   action         the Action used to specify the new button
	 */
	public DefaultResourceJMenuItem(IConfigurationLoader loader, String baseName, Action action) {
		// No help broker and help support off, so no F1 target is linked and help-only settings
		// such as the tooltip are not loaded.
		this(loader, baseName, action, null, false);
	}

	/**
	 * Creates an instance.
	 * @param   loader         the configuration loader
	 * @param   baseName       the base name for the configuration parameters
	 * @param   action         the Action used to specify the new button
	 * @param   helpBroker     the help broker (can be <code>null</code>)
	 * @param   helpActive     whether the <code>Help</code> support is active
	 */
	public DefaultResourceJMenuItem(IConfigurationLoader loader, String baseName, Action action, HelpBroker helpBroker, boolean helpActive) {
		super(action);

		// The delegate reads keys named baseName + "." + key, for example "base.Name", from the
		// loader.
		delegate = new ResourceButtonDelegate(loader, baseName, this, helpBroker, helpActive);

		// This is the first real configuration pass, because the pass made from the super
		// constructor found no delegate yet.
		loadConfig();
	}

	/**
	 * (re)loads configuration parameters for this class
	 */
	public void loadConfig() {
		// One-pixel margin on every side. It is reapplied after each look-and-feel change, since
		// updateUI ends by calling this method.
		setMargin(new Insets(1, 1, 1, 1));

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

		// Runs after super.updateUI, so configured values and key bindings are set on top of what
		// the new look and feel installed.
		loadConfig();
	}

}
