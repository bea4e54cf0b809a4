package com.briviza.ops.ct.dao.effectivity;

import com.briviza.ops.ct.shared.domain.effectivity.ICrt;

/**
 * Effectivity data access.
 */
public interface ICrtDao {

    /**
     * Reads and returns the effectivity data source.
     * 
     * @return The effectivity data source.
     * @throws CrtException If there is any problem obtaining the effectivity data source.
     */
    ICrt getCrt() throws CrtException;

    /**
     * Reads and returns the effectivity data source without the MSN/ACN data.
     * 
     * @return The effectivity data without the MSN/ACN data.
     * @throws CrtException If there is any problem obtaining the effectivity data source.
     */
    ICrt getCrtWithoutMsnAcn() throws CrtException;
}
