package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;

import org.xml.sax.EntityResolver;

/**
 * This interface is responsible of reading data for one solution(content) from a specific physical location.<br>
 */
public interface ISolutionContentReader {

    /**
     * Takes an existing DUSolution and returns the result as an ISolution; parseDO is
     * passed per call.
     */
    public ISolution updateSolution(String path, String fileName, boolean parseDO, DUSolution solution) throws BusinessModelReaderException;
    
    public void setEntityResolver(EntityResolver resolver);
}
