package com.briviza.ops.ct.dao.library.impl;

import java.util.List;

/**
 * Implementation of a library manuals DAO managing a cache.
 */
public class CacheableLibraryManualsDao extends LibraryManualsDaoProxy {

    /**
     * List of library manuals.
     */
    private List libraryManuals;

    /**
     * {@inheritDoc}
     */
    public List getLibraryManuals() {

        // Check the cache
        if (libraryManuals == null) {
            // The delegate is asked only while the cache is empty, so the first list is reused
            // until clear(); a null result is not cached and the next call asks again.
            libraryManuals = super.getLibraryManuals();
        }

        // Return the list of library manuals
        return libraryManuals;

    }

    /**
     * {@inheritDoc}
     */
    public void clear() {
        // Drop the local cache before clearing the delegate, so the next call reloads through the
        // whole chain.
        libraryManuals = null;
        super.clear();
    }

}
