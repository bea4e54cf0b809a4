package com.briviza.ops.shared.conf;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Basic configuration resource service. A configuration could be loaded by the resource.
 *
 */
public interface IConfigurationLoader {

	/**
	 * Character used as keyname token separator
	 */
	public static final char PROPERTY_SEPARATOR = '.';

	public Boolean getBoolean(final String resourceKey);

	public Double getDouble(final String resourceKey);

	/**
	 * Convenience method to create an ImageIcon object.
	 *
	 * @param resourceKey
	 *            The key to find in the configuration.
	 * @return Icon The ImageIcon object.
	 */
	public Icon getIcon(final String resourceKey);

	public Integer getInteger(final String resourceKey);

	public KeyStroke getKeyStroke(final String resourceKey);

	public String getString(final String resourceKey);

	/**
	 * Reads the value stored under the key and parses it the same way as getColorFromString.
	 */
	public Color getColorFromRessource(final String resourceKey);

	/**
	 * Expects "(R,G,B)" text; for example, "(0,0,255)" is blue.
	 */
	public Color getColorFromString(final String colorAsString);

}
