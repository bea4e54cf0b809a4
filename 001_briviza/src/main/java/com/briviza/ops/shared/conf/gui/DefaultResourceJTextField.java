package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Insets;

import javax.help.HelpBroker;
import javax.swing.JTextField;

/**
 * A subclass of {@link JTextField}.
 * <p>
 * The following configuration could be used by this class:
 * </p>
 * 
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
 * @see javax.swing.JTextField
 */
public class DefaultResourceJTextField extends JTextField
	implements	IDefaultResource {

	/**
	 * Null while the JTextField constructor runs, because it calls updateUI before this field is
	 * assigned.
	 */
	private ResourceJTextFieldDelegate delegate;

	/**
	 * Creates an instance.
	 * @param   loader         the configuration loader
	 * @param   baseName       the base name for the configuration parameters
	 */
	public DefaultResourceJTextField(IConfigurationLoader loader, String baseName) {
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
    public DefaultResourceJTextField(IConfigurationLoader loader, String baseName, HelpBroker helpBroker, boolean helpActive) {
		delegate = new ResourceJTextFieldDelegate(loader, baseName, this, helpBroker, helpActive);

		// First real configuration pass; the one from the super constructor was skipped.
		loadConfig();
	}

	/**
	 * (re)loads configuration parameters for this class
	 */
	public void loadConfig() {
		// Negative top and bottom margins take one pixel off each, so the field is 2 pixels
		// shorter than with zero margins. Left and right keep 1 pixel.
		setMargin(new Insets(-1, 1, -1, 1));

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

		// Runs after super.updateUI, so margin and configuration are reapplied on the new look and
		// feel.
		loadConfig();
	}

}
