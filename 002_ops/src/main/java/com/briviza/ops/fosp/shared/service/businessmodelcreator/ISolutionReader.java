package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import com.briviza.ops.fosp.shared.domain.manual.ISolution;

/**
 * This interface is responsible of reading data from a specific physical location.<br>
 */
public interface ISolutionReader {

    public ISolution createSolution(String contentFileName, String mdataFileName) throws BusinessModelReaderException;
    /**
     * parseDO can only be chosen through this overload; the two-argument form leaves it to
     * the implementation.
     */
    public ISolution createSolution(String contentFileName, String mdataFileName, boolean parseDO) throws BusinessModelReaderException;
    
}
