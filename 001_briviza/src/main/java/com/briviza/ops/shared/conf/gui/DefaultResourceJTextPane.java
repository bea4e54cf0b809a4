package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Insets;

import javax.help.HelpBroker;
import javax.swing.JTextPane;

/**
 * A Default resource <code>JTextPane</code> that stores properties from localisation file.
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
 * <td>base.Font</td>
 * <td>Font name of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>base.Font.Size</td>
 * <td>Font size of the component</td>
 * <td>&nbsp;</td>
 * </tr>
 * </table>
 *
 * @see javax.swing.JTextPane
 */
public class DefaultResourceJTextPane extends JTextPane
	implements	IDefaultResource {

	/**
	 * The Resource JText Pane delegate.
	 */
	private ResourceJTextPaneDelegate delegate;

	/**
	 * Creates an instance.
	 * @param   loader         the configuration loader
	 * @param   baseName       the base name for the configuration parameters
	 */
	public DefaultResourceJTextPane(IConfigurationLoader loader, String baseName) {
		// No help broker and help support off, so no F1 target and no configured tooltip.
		this(loader, baseName, null, false);
	}

	/**
	 * Creates an instance.
	 * @param   loader         the configuration loader
	 * @param   baseName       the base name for the configuration parameters
	 * @param   helpBroker     the help broker (can be <code>null</code>)
	 * @param   helpActive     whether the <code>Help</code> support is active
	 */
	public DefaultResourceJTextPane(IConfigurationLoader loader, String baseName, HelpBroker helpBroker, boolean helpActive) {
		// The field is still null at this point, although the super constructor has already called
		// updateUI and loadConfig.
		delegate = new ResourceJTextPaneDelegate(loader, baseName, this, helpBroker, helpActive);

		// First real configuration pass; the one from the super constructor was skipped.
		loadConfig();
	}

	/**
	 * (re)loads configuration parameters for this class
	 */
	public void loadConfig() {
		// One-pixel margin on every side, reapplied with the configuration after each
		// look-and-feel change.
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

		// Runs after super.updateUI, so configured values win over the new look and feel.
		loadConfig();
	}

}
