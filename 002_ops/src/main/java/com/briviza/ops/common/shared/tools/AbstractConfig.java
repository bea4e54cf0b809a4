/*
 * Loads a resource bundle once at construction; getProperty reads its strings by key, and an
 * unknown key throws MissingResourceException.
 */
package com.briviza.ops.common.shared.tools;

import java.util.ResourceBundle;

public class AbstractConfig {

	private ResourceBundle resourceBundle = null;

	public AbstractConfig(String filename)
	{
		resourceBundle = ResourceBundle.getBundle(filename);
	}

	public String getProperty(String prop)
	{
		if (resourceBundle != null)
			return resourceBundle.getString(prop);
		else
			return null;
	}
}
