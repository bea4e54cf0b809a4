/*
 * Creates a DUSolution from a solution metadata XML file at path/fileName. The file is parsed with
 * a validating SolMDataParser. If that parse produced a DU pack, the solution and pack are linked
 * in both directions before the solution is returned. A missing file, a parse failure or a result
 * that is not a DUSolution ends in a BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0;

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

    /**
     * Replaced on each call; getPack is read from it right after its own parse, so both come from
     * the same file.
     */
    private SolMDataParser parser;

    /*
     * (non-Javadoc)
     * @see
     * com.briviza.ops.fosp.shared.service.businessmodelcreator.ISolutionMDataReader#createSolution(java.lang.String,
     * java.lang.String)
     */
    @Override
    public ISolution createSolution(String path, String fileName) throws BusinessModelReaderException {

        log.info("Creating Solution business object ...");

        DUSolution sol;

        File mDataFile = new File(path, fileName);

        if (!mDataFile.exists()) {
            throw new BusinessModelReaderException("File not found " + mDataFile.getAbsolutePath());
        }

        try {

            parser = new SolMDataParser();
            parser.setValidating(true);
            parser.setErrorHandler(new SimpleErrorHandler());

            log.info("Parse XML file " + mDataFile.getPath());
            // Only spaces are escaped, so "/s/a b.xml" becomes "file:/s/a%20b.xml".
            sol = (DUSolution) parser.fromXML(mDataFile.toURL().toExternalForm().replaceAll(" ", "%20"));

            // The pack is taken from the parser, not from the returned solution, which is why the
            // same parser instance must be used.
            DUPack pack = parser.getPack();

            // Metadata without a pack leaves the solution with no pack link.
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
