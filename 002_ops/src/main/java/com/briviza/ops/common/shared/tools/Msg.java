package com.briviza.ops.common.shared.tools;

import com.briviza.ops.common.shared.util.MultiplePropertiesResourceBundle;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * this is a class that resolve message based on resource files
 * 
 * @see java.util.ResourceBundle
 * 
 */
public final class Msg {

	private final static String ERROR_PREFIX = "???";
	private final static String ERROR_SUFIX = "???";
	private final static String BUNDLE_NAME = "message"; //$NON-NLS-1$
	private final static String MNEMO_PREFIX = "&#";

	private Msg() {
	}

	// Default -------------------------------------------
	private static ResourceBundle staticBundle = new MultiplePropertiesResourceBundle(BUNDLE_NAME);

	/**
	 * Peforms a message resolution based on resource bundle and properties, furthermore this method
	 * is a static one.
	 * 
	 * @param key the key full path (example : org.monapp.yop.mykey)
	 * @return the entry matching key
	 */
	public static String message(String key) {
		Object[] values = new Object[] {};
		return message(key, values);
	}

	/**
	 * Peforms a message resolution based on a single attribute, key and resource bundle
	 * 
	 * @param key the key
	 * @param val the attribute
	 * @return the resolved message
	 */
	public static String message(String key, Object val) {
		Object[] values = new Object[] { val };

		return message(key, values);
	}

	/**
	 * Peforms a message resolution based on a couple attribute, key and resource bundle
	 * 
	 * @param key the key
	 * @param val1 the attribute 1
	 * @param val2 the attribute 2
	 * @return the resolved message
	 */
	public static String message(String key, Object val1, Object val2) {
		Object[] values = new Object[] { val1, val2 };
		return message(key, values);
	}

	/**
	 * Peforms a message resolution based on a triplet attribute, key and resource bundle
	 * 
	 * @param key the key
	 * @param val1 the attribute 1
	 * @param val2 the attribute 2
	 * @param val3 the attribute 3
	 * @return the resolved message
	 */
	public static String message(String key, Object val1, Object val2, Object val3) {
		Object[] values = new Object[] { val1, val2, val3 };
		return message(key, values);
	}

	/**
	 * This method is a core one, it's use by every others
	 * 
	 * @param key the key in properties file
	 * @param values the values to be applied to the related value
	 * @return the built string
	 */
	public static String message(String key, Object[] values) {
		try {
			String str = staticBundle.getString(key);
			str = str.replaceAll("&#", "");
			return MessageFormat.format(str, values);
		} catch (MissingResourceException e) {
			return missingResource(key);
		}
	}

	public static String missingResource(String key) {
		return ERROR_PREFIX + key + ERROR_SUFIX;
	}

	/**
	 * This methods return the character associated to a mnemonic
	 * 
	 * @param mnemonicKeykey mnemonic
	 * @return mnemonic character
	 */
	public static int mnemonic(String mnemonicKeykey) {
		int key = -1;
		try {
			String str = staticBundle.getString(mnemonicKeykey);
			int mnemoIndex = str.indexOf(MNEMO_PREFIX);
			if (mnemoIndex > -1 && (mnemoIndex + MNEMO_PREFIX.length() < str.length())) {
				char charForMnemo = str.charAt(mnemoIndex + MNEMO_PREFIX.length());
				if (charForMnemo >= 'a' && charForMnemo <= 'z') {
					charForMnemo = (char) (charForMnemo - 32);
				}
				key = charForMnemo;
			}

		} catch (MissingResourceException e) {
			// that's fine we can't fing a mnemmonic so we return -1 ...
		}

		return key;
	}
}
