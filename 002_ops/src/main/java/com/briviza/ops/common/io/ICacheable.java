package com.briviza.ops.common.io;

/**
 * Interface for cacheable items. The interface allows the items to be cleared when the cache is cleared
 * 
 */
public interface ICacheable {

    /**
     * Clears the contents of the cachable item.
     * 
     */
    void clear();
}
