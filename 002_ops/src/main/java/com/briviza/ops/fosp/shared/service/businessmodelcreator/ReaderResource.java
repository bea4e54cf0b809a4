package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class acts as a wrapper around stadard ResourceBundle in order to have a better exception handling customization.<br>
 * The business model readers are configured in the bundle, which is loaded when this class is initialized as a static instance.<br>
 * <br>
 */
public final class ReaderResource {

    private static final String ERROR_PREFIX = "???"; //$NON-NLS-1$
    private static final String ERROR_SUFIX = "???"; //$NON-NLS-1$

    private static final String BUNDLE_NAME = "businessmodelreader";

    /**
     * Each constant ends with a dot, so a full key is formed by appending a suffix to it.
     */
    public static final String LOAD_DO_PROPERTY = "bmr.load.do.active.";
    public static final String LOAD_TRIGGERED_INV_PROPERTY = "bmr.load.triggered_inv.active.";
    public static final String LOAD_LINKED_SB_PROPERTY = "bmr.load.linked.sb.";
    public static final String LOAD_START_LEVEL_ATTRIBUTE_THESAURUSPATH = "bmr.load.start.level.attribute.thesaurusPath.";
    public static final String LOAD_START_LEVEL_ATTRIBUTE_DULINK = "bmr.load.start.level.attribute.duLink.";
    public static final String LOAD_START_LEVEL_ATTRIBUTE_HASHFILE = "bmr.load.start.level.attribute.hashFile.";
    
    /**
     * Loaded once at class initialization. If the businessmodelreader bundle is missing, the first
     * use of this class fails with ExceptionInInitializerError.
     */
    private static ResourceBundle staticBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    private ReaderResource() {
        super();
    }

    /**
     * Gets the message for the given key and the params (no params given).
     *
     * @param key the message key
     * @return the message for the given key and the params (no params given)
     */
    public static String message(String key) {
        Object[] values = new Object[0];

        return message(key, values);
    }

    /**
     * Gets the message for the given key and the single param.
     *
     * @param key the message key
     * @param val param
     * @return the message for the given key and the single param
     */
    public static String message(String key, Object val) {
        Object[] values = new Object[] { val };

        return message(key, values);
    }

    /**
     * Gets the message for the given key and the 2 params.
     *
     * @param key the message key
     * @param val1 param 1
     * @param val2 param 2
     * @return the message for the given key and the 2 params
     */
    public static String message(String key, Object val1, Object val2) {
        Object[] values = new Object[] { val1, val2 };

        return message(key, values);
    }

    /**
     * Gets the message for the given key and the 3 params.
     *
     * @param key the message key
     * @param val1 param 1
     * @param val2 param 2
     * @param val3 param 3
     * @return the message for the given key and the 3 params
     */
    public static String message(String key, Object val1, Object val2, Object val3) {
        Object[] values = new Object[] { val1, val2, val3 };

        return message(key, values);
    }

    /**
     * Gets the message for the given key and the given params.
     *
     * @param key the message key
     * @param values params
     * @return the message for the given key and the given params
     */
    public static String message(String key, Object[] values) {
        // A missing key yields the key between "???" markers instead of an exception.
        // MessageFormat runs even with no values, so quotes and braces in bundle values are
        // interpreted.
        try {
            String str = staticBundle.getString(key);
            return MessageFormat.format(str, values);
        } catch (MissingResourceException e) {
            return ERROR_PREFIX + key + ERROR_SUFIX;
        }
    }

    /**
     * Gets the message for the given key and the params (no params given).
     *
     * @param key the message key
     * @param defaultValue the default value used if the property is not found
     * @return the message for the given key and the params (no params given)
     */
    public static String message(String key, String defaultValue) {
        // The default also goes through MessageFormat, so quotes and braces in it are interpreted
        // like bundle values.
        Object[] values = new Object[0];

        return message(key, defaultValue, values);
    }
  
    /**
     * Gets the message for the given key and the given params.
     *
     * @param key the message key
     * @param defaultValue the default value used if the property is not found
     * @param values params
     * @return the message for the given key and the given params
     */
    public static String message(String key, String defaultValue, Object[] values) {
        // Here a missing key yields the formatted default rather than a "???" marker; for example
        // a default of "{0}" with values [x] gives "x".
        try {
            String str = staticBundle.getString(key);
            return MessageFormat.format(str, values);
        } catch (MissingResourceException e) {
            return MessageFormat.format(defaultValue, values);
        }
    }    
}
