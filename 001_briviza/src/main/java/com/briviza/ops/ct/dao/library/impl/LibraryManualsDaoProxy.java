package com.briviza.ops.ct.dao.library.impl;

import com.briviza.ops.common.io.ICacheable;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.dao.library.ILibraryManualsDao;

import java.util.List;

/**
 * Implementation of a library manuals DAO proxy delegating by default to an
 * encapsulated library manuals DAO.
 */
public class LibraryManualsDaoProxy implements ILibraryManualsDao, ICacheable {

    /**
     * Encapsulated library manuals DAO.
     */
    private ILibraryManualsDao libraryManualsDao;

    /**
     * Returns the encapsulated library manuals DAO.
     * @return the encapsulated library manuals DAO.
     */
    public ILibraryManualsDao getLibraryManualsDao() {
        return libraryManualsDao;
    }

    /**
     * Sets the encapsulated library manuals DAO.
     * @param libraryManualsDao the encapsulated library manuals DAO to set.
     */
    public void setLibraryManualsDao(ILibraryManualsDao libraryManualsDao) {
        this.libraryManualsDao = libraryManualsDao;
    }

    /**
     * Checks the encapsulated library manuals DAO.
     * @return a non null value.
     */
    private ILibraryManualsDao checkLibraryManualsDao() {
        // Fails when no delegate has been set; it never returns null.
        return (ILibraryManualsDao) Utils.checkInitializedMember("Library manuals DAO", getLibraryManualsDao());
    }

    /**
     * {@inheritDoc}
     */
    public List getLibraryManuals() {
        // No caching here; every call goes to the delegate.
        return checkLibraryManualsDao().getLibraryManuals();
    }

    /**
     * {@inheritDoc}
     */
    public void clear() {
        // Clearing is forwarded only to a cacheable delegate, so a chain of proxies is cleared all
        // the way down.
        ILibraryManualsDao libraryManualsDao = getLibraryManualsDao();
        if (libraryManualsDao instanceof ICacheable) {
            ((ICacheable) libraryManualsDao).clear();
        }
    }

}
