package com.briviza.ops.common.io;

import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Helper for loading resources from classpath.
 * 
 */
public class ResourceLoader {

    /**
     * tries to find resource in classpath.
     * 
     * @param name
     *            the name of the resource to load
     * @return the url to the name
     */
    public static URL getResource(String name) {
        // Returns null when no resource of that name is visible to the shared class loader.
        return ClassLoaderSingleton.getInstance().getClassLoader().getResource(name);
    }

    /**
     * Loads a resource bundle.
     * 
     * @param baseName
     *            the base name of the bundle (without locale)
     * @return the bundle
     */
    public static ResourceBundle getResourceBundle(String baseName) {
        // The default locale is read on each call. A missing bundle raises
        // MissingResourceException instead of returning null.
        return ResourceBundle.getBundle(baseName, Locale.getDefault(), ClassLoaderSingleton.getInstance()
                .getClassLoader());
    }

    /**
     * private constructor.
     * 
     */
    private ResourceLoader() {
    }
}
