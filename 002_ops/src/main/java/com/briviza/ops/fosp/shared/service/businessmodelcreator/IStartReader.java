package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import com.briviza.ops.fosp.shared.domain.start.IStart;

/**
 * This interface is responsible of reading data from a specific physical location.<br>
 */
public interface IStartReader {

    /**
     * Instances are created per format and version by BusinessModelReaderFactory.newStartReader.
     */
    public IStart createStart(String startFileName) throws BusinessModelReaderException;
}
