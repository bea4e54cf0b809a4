package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import java.awt.Color;

import javax.help.HelpBroker;
import javax.swing.JLabel;

/**
 * Fills a JLabel from keys built as "<baseName>.<property>"; for base name "login" the keys are
 * "login.Text" and "login.ForeGroundColor".
 */
class ResourceJLabelDelegate extends ResourceJComponentDelegate {
	
	/**
	 * Key of the JLabel's text property 
	 */
	public static final String TEXT = "Text";

	/**
	 * Key of the JLabel's foregroundcolor property 
	 */
	public static final String FORE_GROUND_COLOR = "ForeGroundColor";

	/**
	 * Constructs a delegate to init the {@code JLabel} passed as constructor parameter.
	 * @param configurationLoader The {@code IConfigurationLoader} to get configuration parameters from (such as {@code JLabel}'s text)
	 * @param baseName The {@code JLabel}'s configuration base name
	 * @param label The {@code JLabel} this delegate should init
	 */
	public ResourceJLabelDelegate(final IConfigurationLoader configurationLoader, final String baseName, final JLabel label) {
		// Same as the full constructor, with no help broker and no help link.
		this(configurationLoader, baseName, label, null, false);
	}

	/**
	 * Constructs a delegate to init the {@code JLabel} passed as constructor parameter.
	 * @param configurationLoader The {@code IConfigurationLoader} to get configuration parameters from, such as {@code JLabel}'s text.
	 * @param baseName The {@code JLabel}'s configuration base name
	 * @param label The {@code JLabel} this delegate should init
	 * @param helpBroker The helpBroker of the application
	 * @param useHelpBroker Boolean to define if the label should be linked with the helpbroker
	 */
	public ResourceJLabelDelegate(final IConfigurationLoader configurationLoader, final String baseName, final JLabel label,
			final HelpBroker helpBroker, final boolean useHelpBroker) {
		super(configurationLoader, baseName, label, helpBroker, useHelpBroker);
	}
	
	/**
	 * Init the {@code JLabel} with all configuration properties.
	 * @see IConfigurationLoader
	 */
	@Override
	public void init() {
		// The base setup runs first, so the label properties below are applied after it.
		super.init();
		final JLabel label = (JLabel) getComponent();
		// set text only if the label has none yet
		if (label.getText().length() == 0) { 
			final String text = getConfigurationLoader().getString(getBaseName() + '.' + TEXT);
			if (text != null) {
				label.setText(text);
			}
		}
		// set foregroundcolor
		final Color foregroundColor = getConfigurationLoader().getColorFromRessource(getBaseName() + '.' + FORE_GROUND_COLOR);
		// Unlike the text, a configured color always replaces the current foreground.
		if (foregroundColor != null) {
			label.setForeground(foregroundColor);
		}
	}
}
