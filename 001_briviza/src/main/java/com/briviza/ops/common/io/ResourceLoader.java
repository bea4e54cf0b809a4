package com.briviza.ops.common.io;

import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Tool to load resources with the adequate class loader.
 */
public class ResourceLoader {

    /**
     * Load a resource on the right classloader
     * @param request path to ressource
     * @return the URL to the resource
     */
    public static URL getResource(final String request) {
        // Resolves through the loader held by ClassLoaderSingleton, not this class's loader, and
        // returns null when the resource is not found.
        return ClassLoaderSingleton.getInstance().getClassLoader().getResource(request);
    }

    /**
     * Load a resource on the right classloader
     * @param request path to ressource
     * @return a resource bundle
     */
    public static ResourceBundle getResourceBundle(final String request) {
        // Uses the default locale; a missing bundle raises MissingResourceException.
        return ResourceBundle.getBundle(request, Locale.getDefault(), ClassLoaderSingleton.getInstance().getClassLoader());
    }


    /**
     * Hide the constructor
     */
    private ResourceLoader() {

    }

}
