package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import com.briviza.ops.fosp.shared.domain.manual.ISolution;

/**
 * This interface is responsible of reading metadata for all solutions from a specific physical location.<br>
 */
public interface ISolutionMDataReader {
	
	/**
	 * Reads the metadata file fileName under path into a solution.
	 */
	public ISolution createSolution(String path, String fileName) throws BusinessModelReaderException;

}
