package com.briviza.ops.ct.dao.library;

import java.util.List;

/**
 * Filter manual for manual lists.
 */
public interface ILibraryManualsFilter {

    /**
     * Filters the manual list and returns it.
     * 
     * @param libraryManualList The library manual list to be filtered.
     * 
     * @return The returned filtered library manuals.
     */
    List filter(List libraryManualList);
}
