package com.briviza.ops.common.dao;

/** 
 * Abstract of all implementations of Dao classes.
 * Defines from a global point of view convenent accessors for most Daos.
 */
public interface IDao {

    /**
     * Returns the file version.
     * @return the file version.
     */
    float getVersion();

}
