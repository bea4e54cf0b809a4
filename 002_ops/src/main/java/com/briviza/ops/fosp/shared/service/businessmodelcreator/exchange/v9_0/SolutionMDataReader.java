/*
 * Reads a solution metadata XML file into a DUSolution with a validating parser. If the parser
 * reports a pack, the solution and the pack are then linked in both directions. A missing file and
 * any parse failure both surface as BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ISolutionMDataReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.SolMDataParser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SolutionMDataReader implements ISolutionMDataReader {

	private static Log log = LogFactory.getLog(SolutionMDataReader.class);

	private SolMDataParser parser;

	@Override
	public ISolution createSolution(String path, String fileName) throws BusinessModelReaderException {

		log.info("Creating Solution business object ...");

		File mDataFile = new File(path, fileName);

		// check existence
		if (!mDataFile.exists()) {
			throw new BusinessModelReaderException("File not found " + mDataFile.getAbsolutePath());
		}

		DUSolution sol;
		try {
			parser = new SolMDataParser();
			parser.setValidating(true);
			parser.setErrorHandler(new SimpleErrorHandler());
			log.info("Parse XML file " + mDataFile.getPath());
			// Spaces become %20 because File.toURL does not escape them.
			sol = (DUSolution) parser.fromXML(mDataFile.toURL().toExternalForm().replaceAll(" ", "%20"));
			
			// register pack
			DUPack pack = parser.getPack();
			if (pack != null) {
				sol.addDuPack(pack);
				pack.addSolution(sol);
			}
			
		} catch (Exception e) {
			log.error("Parsing document error", e);
			throw new BusinessModelReaderException(e);
		}

		log.info("Solution business object created");

		return sol;
	}
}
