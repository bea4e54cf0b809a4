package com.briviza.ops.ct.dao.ecam;

import java.util.List;

/**
 * ECAM data access.
 */
public interface IEcamDao {

    /**
     * Reads and returns the ECAM data source.
     * 
     * @return The data from the ECAM source.
     */
    List getECAM();

}
