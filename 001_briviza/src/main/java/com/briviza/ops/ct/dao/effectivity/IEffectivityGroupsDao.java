package com.briviza.ops.ct.dao.effectivity;

import java.util.Collection;

/**
 * Data access to effectivity groups.
 */
public interface IEffectivityGroupsDao {

    /**
     * Returns the effectivity groups according to the data source.
     * <p>
     * It may raise a runtime exception to indicate any kind of problem when reading the data source.
     * 
     * @return The effectivity groups source.
     */
    Collection getEffectivityGroups();
}
