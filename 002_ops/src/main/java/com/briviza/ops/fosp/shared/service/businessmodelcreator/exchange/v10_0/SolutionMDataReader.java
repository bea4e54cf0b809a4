/*
 * Builds a DUSolution from a solution metadata XML file with a validating SolMDataParser and links
 * it to the DU pack the parser found, if any. A missing file is reported directly; any later
 * failure is logged and rethrown as BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ISolutionMDataReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.SolMDataParser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SolutionMDataReader implements ISolutionMDataReader {

    /** Logging for this class */
    private static Log log = LogFactory.getLog(SolutionMDataReader.class);

    /** The parser used to parse Solution mdata file. */
    private SolMDataParser parser;

    @Override
    public ISolution createSolution(String path, String fileName) throws BusinessModelReaderException {
        log.info("Creating Solution business object ...");
        DUSolution sol;

        // 1. Check if mdata file exists
        final File mDataFile = new File(path, fileName);

        if (!mDataFile.exists()) {
            throw new BusinessModelReaderException("File not found " + mDataFile.getAbsolutePath());
        }
        try {
            // 2. Create business XML parser
            parser = new SolMDataParser();
            parser.setValidating(true);
            parser.setErrorHandler(new SimpleErrorHandler());

            // 3. Parse mdata file
            log.info("Parse XML file " + mDataFile.getPath());
            // Spaces are escaped by hand because File.toURL leaves them in the URL string, e.g. "a
            // b.xml" becomes "a%20b.xml".
            sol = (DUSolution) parser.fromXML(mDataFile.toURL().toExternalForm().replaceAll(" ", "%20"));

            // The pack is read from the parser after the parse; when present, the link is set on
            // both sides, so the solution lists the pack and the pack lists the solution.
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
