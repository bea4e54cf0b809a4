package com.briviza.ops.fosp.shared.tools;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static lookups in the "messageBMR" bundle, loaded once with the default locale. A missing bundle
 * makes class initialisation fail.
 */
public final class Msg 
{
	private static final String ERROR_PREFIX = "???"; //$NON-NLS-1$
	private static final String ERROR_SUFIX = "???"; //$NON-NLS-1$
	/** The name of the properties file. */
	private static final String BUNDLE_NAME = "messageBMR"; //$NON-NLS-1$

	private static final String MNEMO_PREFIX = "&#";
	
	/** A private static property containing the keys to the business messages given by the properties. */
	private static ResourceBundle staticBundle = ResourceBundle.getBundle(BUNDLE_NAME);


    /** Utility class, will not be instanced. */
    private Msg() {

    }

	/**
	 * Method to obtain a message given a key.
	 * 
	 * @param key
	 *            A string representing the key used as an index when preparing messages.
	 */
	public static String message(final String key) {
		Object[] values = new Object[] {};
		return message(key, values);
	}

	/**
	 * Method to obtain a message given a key and a value.
	 * 
	 * @param key
	 *            A string representing the key used as an index when preparing messages.
	 * @param value
	 *            A value to be inserted in the string.
	 */
	public static String message(final String key, final Object value) {
		Object[] values = { value };
		return message(key, values);
	}

	/**
	 * Method to obtain a message given a key and values.
	 * 
	 * @param key
	 *            A string representing the key used as an index when preparing messages.
	 * @param val1
	 *            A value to be inserted in the string.
	 * @param val2
	 *            A value to be inserted in the string.
	 */
	public static String message(final String key, final Object val1, final Object val2) {
		Object[] values = { val1, val2 };
		return message(key, values);
	}

	/**
	 * Method to obtain a message given a key and values.
	 * 
	 * @param key
	 *            A string representing the key used as an index when preparing messages.
	 * @param val1
	 *            A value to be inserted in the string.
	 * @param val2
	 *            A value to be inserted in the string.
	 * @param val3
	 *            A value to be inserted in the string.
	 */
	public static String message(final String key, final Object val1, final Object val2, final Object val3) {
		Object[] values = { val1, val2, val3 };
		return message(key, values);
	}

	/**
	 * Method to obtain a message given a key and values.
	 * 
	 * @param key
	 *            A string representing the key used as an index when preparing messages.
	 * @param values
	 *            An vector of values to be inserted in the string.
	 */
	public static String message(final String key, final Object[] values) 
	{
		try {
			String text = staticBundle.getString(key);
			// "&#" marks the mnemonic character and is stripped before formatting; for example,
			// "&#Open" displays as "Open".
			text = text.replaceAll(MNEMO_PREFIX, "");
			// The text is a MessageFormat pattern, so a literal single quote must be written
			// twice.
			return MessageFormat.format(text, values);
		} 
		catch (MissingResourceException e) 
		{
			// A missing key returns "???key???" rather than throwing; for example, key "title"
			// gives "???title???".
			return missingResource(key);
		}
	}

	/**
	 * Method in case of a missing resource.
	 * 
	 * @param key
	 *            A string representing the key used as an index when preparing messages.
	 */
	public static String missingResource(final String key) {
		return ERROR_PREFIX + key + ERROR_SUFIX;
	}

	
	/**
	 * Returns the character after the first "&#" as an upper-case int, for example "&#file" gives
	 * 'F' = 70. Returns -1 when the key is missing, there is no marker, or the marker ends the
	 * text.
	 */
	public static int mnemonic(final String key)
	{
		int result = -1;
		
		try
		{
			String text = staticBundle.getString(key);
			
			int mnemoIndex = text.indexOf(Msg.MNEMO_PREFIX);
			// The length check keeps charAt inside the text when "&#" comes last.
			if (mnemoIndex > -1 && mnemoIndex+MNEMO_PREFIX.length() < text.length())
			{
				char charForMnemo = text.charAt(mnemoIndex+MNEMO_PREFIX.length());
				if (charForMnemo >= 'a' && charForMnemo <= 'z')
				{
					// Only ASCII a to z is shifted, by 'A' - 'a' = -32; for example, 'f' (102)
					// becomes 'F' (70).
					charForMnemo += 'A' - 'a';
				}
				result = (int) charForMnemo;
			}
		}
		catch (MissingResourceException e) 
		{
			// pas de gestion d'erreur pour les mnemoniques
		}

		return result;
	}
	
}
