package com.briviza.ops.ct.dao.library;

import java.util.List;

/**
 * Manual library data access.
 */
public interface ILibraryManualsDao{

    /**
     * Reads and returns the manual library data source.
     * 
     * @return The manual library data source.
     * @throws LibraryManualException
     *             If there is any problem obtaining the manual library data
     *             source.
     */
    List getLibraryManuals() throws LibraryManualException;
}
