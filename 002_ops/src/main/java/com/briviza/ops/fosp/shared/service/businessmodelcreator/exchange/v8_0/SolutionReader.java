/*
 * Builds a complete DUSolution from two files given as full paths, a metadata file and a content
 * file. The createSolution form without a flag reads the DO-loading switch from the reader
 * resources for exchange 8.0 and delegates to the form that takes the flag. That form checks that
 * both files exist, parses the metadata with a validating SolMDataParser and records the content
 * file path on the solution. It then links any DU pack in both directions. For recognised DU types
 * it parses the content file with a type-specific parser and copies that type's fields onto the
 * solution.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0;

import com.briviza.ops.common.shared.tools.FilenameUtils;
import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;
import com.briviza.ops.fosp.shared.domain.manual.CdlItem;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DispatchAssessment;
import com.briviza.ops.fosp.shared.domain.manual.DispatchItem;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ISolutionReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ReaderResource;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.ApprobationContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.CdlItemContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.DispatchAssessmentContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.DispatchItemContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.SolMDataParser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SolutionReader implements ISolutionReader {

    private static Log log = LogFactory.getLog(SolutionReader.class);

    /**
     * Holds the metadata parser of the latest call; getPack is read from it right after the parse.
     */
    private SolMDataParser parser;

    @Override
    public ISolution createSolution(String contentFileName, String mdataFileName) throws BusinessModelReaderException {

        // Only "true", in any case, enables DO loading; a missing key falls back to "false".
        boolean loadDo = Boolean.valueOf(ReaderResource.message("bmr.load.do.active.EXCHANGE_8.0", "false"));

        return createSolution(contentFileName, mdataFileName, loadDo);
    }

    @Override
    public ISolution createSolution(String contentFileName, String mdataFileName, boolean parseDO)
            throws BusinessModelReaderException {

        log.info("Creating Solution business object ...");

        DUSolution sol;

        // Paths are used as given, so relative names resolve against the process working
        // directory.
        File contentFile = new File(contentFileName);
        if (!contentFile.exists()) {
            // The content file is checked first, so when both files are missing only the content
            // file is reported.
            throw new BusinessModelReaderException("Content File not found " + contentFile.getAbsolutePath());
        }
        File mdataFile = new File(mdataFileName);
        if (!mdataFile.exists()) {
            throw new BusinessModelReaderException("MData File not found " + mdataFile.getAbsolutePath());
        }

        try {

            parser = new SolMDataParser();
            parser.setValidating(true);
            parser.setErrorHandler(new SimpleErrorHandler());

            log.info("Parse XML file " + mdataFile.getPath());
            // The metadata URL goes through FilenameUtils.normalizeURLToPath, while the content
            // file below uses only the space-to-%20 replacement.
            sol = (DUSolution) parser.fromXML(FilenameUtils.normalizeURLToPath(mdataFile.toURL().toExternalForm()));
            // Stores the path as given by File.getPath, relative if the argument was relative.
            sol.setContentPath(contentFile.getPath());
            DUPack pack = parser.getPack();

            // Metadata without a pack leaves the solution unlinked; otherwise solution and pack
            // reference each other.
            if (pack != null) {
                sol.addDuPack(pack);
                pack.addSolution(sol);
            }

            // Content parsers here get no entity resolver and no schema-validation feature, only
            // setValidating(true). DIS copies function code and dispatch conditions, MFA and FAT
            // copy fault code and dispatch items, CDL copies function code, fault code and
            // conditions, and AEN, ATR and AHE copy approbation data. Any other or null type keeps
            // metadata only.
            if ("DIS".equals(sol.getDuType())) {

                DispatchItemContentParser disParser = new DispatchItemContentParser();
                disParser.setValidating(true);
                disParser.setErrorHandler(new SimpleErrorHandler());

                DispatchItem disSol = (DispatchItem) disParser.fromXML(contentFile.toURL()
                        .toExternalForm()
                        .replaceAll(" ", "%20"));

                ((DispatchItem) sol).setFuncCode(disSol.getFuncCode());
                ((DispatchItem) sol).setDispatchConditions(disSol.getDispatchConditions());

            } else if ("MFA".equals(sol.getDuType())) {

                // The MFA and FAT branches do identical work with DispatchAssessmentContentParser.
                DispatchAssessmentContentParser dispAssessmentParser = new DispatchAssessmentContentParser();

                dispAssessmentParser.setValidating(true);
                dispAssessmentParser.setErrorHandler(new SimpleErrorHandler());

                DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssessmentParser.fromXML(contentFile.toURL()
                        .toExternalForm()
                        .replaceAll(" ", "%20"));

                ((DispatchAssessment) sol).setFaultCode(dispAssessmentSol.getFaultCode());
                ((DispatchAssessment) sol).setDispatchItems(dispAssessmentSol.getDispatchItems());

            } else if ("FAT".equals(sol.getDuType())) {

                DispatchAssessmentContentParser dispAssessmentParser = new DispatchAssessmentContentParser();

                dispAssessmentParser.setValidating(true);
                dispAssessmentParser.setErrorHandler(new SimpleErrorHandler());

                DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssessmentParser.fromXML(contentFile.toURL()
                        .toExternalForm()
                        .replaceAll(" ", "%20"));

                ((DispatchAssessment) sol).setFaultCode(dispAssessmentSol.getFaultCode());
                ((DispatchAssessment) sol).setDispatchItems(dispAssessmentSol.getDispatchItems());

            } else if ("CDL".equals(sol.getDuType())) {

                CdlItemContentParser cdlParser = new CdlItemContentParser();
                cdlParser.setValidating(true);
                cdlParser.setErrorHandler(new SimpleErrorHandler());

                // All three CDL fields come from the content file, overwriting whatever the
                // metadata parse set.
                CdlItem cdlSol = (CdlItem) cdlParser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));

                ((CdlItem) sol).setFuncCode(cdlSol.getFuncCode());
                ((CdlItem) sol).setFaultCode(cdlSol.getFaultCode());
                ((CdlItem) sol).setDispatchConditions(cdlSol.getDispatchConditions());

            } else if ("AEN".equals(sol.getDuType()) || "ATR".equals(sol.getDuType()) || "AHE".equals(sol.getDuType())) {

                // The three approbation codes share this branch; only cancellation, approval date
                // and authority are copied.
                ApprobationContentParser approbParser = new ApprobationContentParser();
                approbParser.setValidating(true);
                approbParser.setErrorHandler(new SimpleErrorHandler());

                Approbation approbSol = (Approbation) approbParser.fromXML(contentFile.toURL()
                        .toExternalForm()
                        .replaceAll(" ", "%20"));

                ((Approbation) sol).setCancelledBy(approbSol.getCancelledBy());
                ((Approbation) sol).setApprovalDate(approbSol.getApprovalDate());
                ((Approbation) sol).setApprobAuthority(approbSol.getApprobAuthority());
            }

        } catch (Exception e) {
            // Cast mismatches between DU type code and object class end here as a wrapped
            // ClassCastException.
            log.error("Parsing document error", e);
            throw new BusinessModelReaderException(e);
        }

        log.info("Solution business object created");

        return sol;
    }
}
