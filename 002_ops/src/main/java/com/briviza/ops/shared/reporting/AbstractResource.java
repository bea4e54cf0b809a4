/*
 * Supplies messages by code from a ResourceBundle that each subclass names. The bundle is loaded
 * lazily on first use, and each resolved string is cached in a per-instance map. getMessage(code,
 * parameters) builds on getMessage(code) and fills the pattern's placeholders with MessageFormat.
 */
package com.briviza.ops.shared.reporting;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * cache access to logger file.
 */
public abstract class AbstractResource implements IResource {

    private ResourceBundle messageResource;

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ops.shared.reporting.IResource#getMessageResource()
     */
    public ResourceBundle getMessageResource() {

        if (messageResource == null) {

            // Loaded once per instance, with the default locale and the class loader captured when
            // this class was initialised.
            messageResource = ResourceBundle.getBundle(getMessageResourceFileName(), Locale.getDefault(), classLoader);
        }
        return messageResource;
    }

    /**
     * get the file name of the callee class
     * 
     * @return the name of the message file
     */
    protected abstract String getMessageResourceFileName();

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ops.shared.reporting.IResource#getMessage(java.lang.String)
     */
    public String getMessage(String code) {
        String message = messages.get(code);
        if (message == null) {
            // getString throws MissingResourceException for an unknown code, so nothing is cached
            // for that code and the next call asks the bundle again.
            message = getMessageResource().getString(code);
            messages.put(code, message);
        }
        return message;
    }

    public String getMessage(String code, Object[] parameters) {
        String pattern = getMessage(code);
        // With null parameters the pattern comes back as stored, with placeholders such as {0}
        // left in place.
        if (parameters == null) {
            return pattern;
        } else {
            return MessageFormat.format(pattern, parameters);
        }
    }

    private final Map<String, String> messages = new HashMap<String, String>();

    protected Map<String, String> getMessages() {
        return messages;
    }

    private static ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
}
