package com.briviza.ops.ct.dao.library.impl;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.dao.library.ILibraryManualsFilter;

import java.util.List;

/**
 * Implementation of a library manuals DAO supporting filters.
 */
public class FilteredLibraryManualsDao extends LibraryManualsDaoProxy {

    /**
     * Library manuals filter.
     */
    private ILibraryManualsFilter libraryManualsFilter;

    /**
     * Returns the library manuals filter.
     * @return the library manuals filter.
     */
    public ILibraryManualsFilter getLibraryManualsFilter() {
        return libraryManualsFilter;
    }

    /**
     * Sets the library manuals filter.
     * @param libraryManualsFilter the library manuals filter to set.
     */
    public void setLibraryManualsFilter(ILibraryManualsFilter libraryManualsFilter) {
        this.libraryManualsFilter = libraryManualsFilter;
    }

    /**
     * Checks the library manuals filter.
     * @return a non null value.
     */
    private ILibraryManualsFilter checkLibraryManualsFilter() {
        // Fails when no filter has been set; it never returns null.
        return (ILibraryManualsFilter) Utils.checkInitializedMember("Library manuals filter", getLibraryManualsFilter());
    }

    /**
     * {@inheritDoc}
     */
    public List getLibraryManuals() {
        // The filter runs on every call, after the delegate returns its list, so the filter is
        // applied again to a list the delegate has cached.
        List libraryManuals = super.getLibraryManuals();
        // The filter's result is returned as is; this class does not copy it.
        return checkLibraryManualsFilter().filter(libraryManuals);
    }

}
