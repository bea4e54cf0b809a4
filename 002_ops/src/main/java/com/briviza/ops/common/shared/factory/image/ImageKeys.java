package com.briviza.ops.common.shared.factory.image;

import java.util.ResourceBundle;

/**
 * Reads the <code>ImageKeys</code> properties file: image names by key, the image folder and extension.
 */
public final class ImageKeys {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(ImageKeys.class.getName());

	private ImageKeys() {
	}

	/**
	 * @param key the key
	 * @return the value; a missing key throws MissingResourceException
	 */
	public static String getString(String key) {
		return RESOURCE_BUNDLE.getString(key);
	}
}
