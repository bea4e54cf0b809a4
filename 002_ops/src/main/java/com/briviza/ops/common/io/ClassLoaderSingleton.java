package com.briviza.ops.common.io;

/**
 * A Singleton providing access to a {@link ClassLoader} in order to load resources.
 * 
 */
public final class ClassLoaderSingleton {

    /**
     * Singleton instance.
     */
    private static com.briviza.ops.common.io.ClassLoaderSingleton instance = null;

    /**
     * Classloader to use.
     * 
     */
    ClassLoader classLoader;

    /**
     * Constructor.
     * 
     */
    private ClassLoaderSingleton() {
    }

    /**
     * Returns the singelton instance.
     * 
     * @return The singelton instance
     */
    public static synchronized ClassLoaderSingleton getInstance() {
        // Created lazily on first call; the method is synchronized so concurrent first calls
        // cannot create two instances.
        if (instance == null) {
            instance = new ClassLoaderSingleton();
        }
        return instance;
    }

    /**
     * Sets the classoader.
     * 
     * @param aClassLoader
     *            the classloader to set.
     */
    public void setClassLoader(ClassLoader aClassLoader) {
        // Passing null is allowed: the next getClassLoader() call then falls back to the context
        // class loader again.
        this.classLoader = aClassLoader;
    }

    /**
     * Returns the classloader.
     * 
     * @return the classloader
     */
    public ClassLoader getClassLoader() {
        if (classLoader == null) {
            // The fallback is the context loader of whichever thread calls first, and it is
            // cached, so later threads reuse it.
            classLoader = Thread.currentThread().getContextClassLoader();
        }

        return classLoader;
    }

    /**
     * Drops the singleton instance so that the next call to {@link #getInstance()} creates a new one.
     * 
     */
    public static void close() {
        // Any loader set through setClassLoader is lost with the instance.
        instance = null;
    }
}
