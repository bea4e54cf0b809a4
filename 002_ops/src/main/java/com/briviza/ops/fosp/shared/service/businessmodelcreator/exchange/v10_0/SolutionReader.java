/*
 * Builds a complete DUSolution from two files given as full paths: a metadata XML file that yields
 * the solution and its DU pack, and a content XML file that supplies type-specific fields. The
 * short createSolution form reads the DO-loading flag from the reader resources and passes it to
 * the full form. The full form checks both files, parses the metadata with a validating
 * SolMDataParser, records the content path and links the pack. It then runs a second,
 * type-specific validating parse of the content file and copies its fields onto the solution.
 * Errors after the existence checks are logged and rethrown as BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0;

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
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.ApprobationContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.CdlItemContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.DispatchAssessmentContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.DispatchItemContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.SolMDataParser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SolutionReader implements ISolutionReader {

    /** Logging for this class */
    private static Log log = LogFactory.getLog(SolutionReader.class);

    /** The parser used to parse Solution mdata file. */
    private SolMDataParser parser;

    @Override
    public ISolution createSolution(String contentFileName, String mdataFileName) throws BusinessModelReaderException {
        // Boolean.valueOf gives true only for "true" in any letter case, so an absent key, which
        // falls back to "false", or a value like "1" yields false.
        boolean loadDo = Boolean.valueOf(ReaderResource.message("bmr.load.do.active.EXCHANGE_8.0", "false"));
        return this.createSolution(contentFileName, mdataFileName, loadDo);
    }

    @Override
    public ISolution createSolution(String contentFileName, String mdataFileName, boolean parseDO) throws BusinessModelReaderException {
        log.info("Creating Solution business object ...");
        DUSolution sol;

        // 1. Check if content or mdata file exists
        final File contentFile = new File(contentFileName);

        // The content file is checked before the metadata file, so when both are missing only the
        // content file is reported.
        if (!contentFile.exists()) {
            throw new BusinessModelReaderException("Content File not found " + contentFile.getAbsolutePath());
        }
        final File mdataFile = new File(mdataFileName);

        if (!mdataFile.exists()) {
            throw new BusinessModelReaderException("MData File not found " + mdataFile.getAbsolutePath());
        }
        try {
            // 2. Create business XML parser
            parser = new SolMDataParser();
            parser.setValidating(true);
            parser.setErrorHandler(new SimpleErrorHandler());

            // 3. Parse mdata file
            log.info("Parse XML file " + mdataFile.getPath());
            // Unlike the content URLs below, the metadata URL goes through
            // FilenameUtils.normalizeURLToPath instead of having its spaces replaced.
            sol = (DUSolution) parser.fromXML(FilenameUtils.normalizeURLToPath(mdataFile.toURL().toExternalForm()));
            // Stores the content file path exactly as the caller gave it, relative or absolute.
            sol.setContentPath(contentFile.getPath());

            // Linked in both directions: the solution records the pack and the pack records the
            // solution.
            DUPack pack = parser.getPack();
            if (pack != null) {
                sol.addDuPack(pack);
                pack.addSolution(sol);
            }

            // set specific content
            // if solution is an DIS
            // set function code
            // set dispatch conditions
            if ("DIS".equals(sol.getDuType())) {

                DispatchItemContentParser disParser;

                disParser = new DispatchItemContentParser();
                disParser.setValidating(true);
                disParser.setErrorHandler(new SimpleErrorHandler());

                // Parses the content file a second time; if the solution is not the subclass
                // matching its type, the cast throws ClassCastException, which the handler below
                // wraps.
                DispatchItem disSol = (DispatchItem) disParser.fromXML(contentFile.toURL().toExternalForm()
                        .replaceAll(" ", "%20"));
                ((DispatchItem) sol).setFuncCode(disSol.getFuncCode());
                ((DispatchItem) sol).setDispatchConditions(disSol.getDispatchConditions());

            }
            // if solution is a MFA
            // set fault code
            // set dispatch items
            else if ("MFA".equals(sol.getDuType())) {

                DispatchAssessmentContentParser dispAssessmentParser;

                dispAssessmentParser = new DispatchAssessmentContentParser();
                dispAssessmentParser.setValidating(true);
                dispAssessmentParser.setErrorHandler(new SimpleErrorHandler());

                // MFA and FAT are handled the same way, copying fault code and dispatch items from
                // the dispatch assessment parse.
                DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssessmentParser.fromXML(contentFile
                        .toURL().toExternalForm().replaceAll(" ", "%20"));
                ((DispatchAssessment) sol).setFaultCode(dispAssessmentSol.getFaultCode());
                ((DispatchAssessment) sol).setDispatchItems(dispAssessmentSol.getDispatchItems());

            }
            // if solution is a FAT
            // set fault code
            // set dispatch items
            else if ("FAT".equals(sol.getDuType())) {

                DispatchAssessmentContentParser dispAssessmentParser;

                dispAssessmentParser = new DispatchAssessmentContentParser();
                dispAssessmentParser.setValidating(true);
                dispAssessmentParser.setErrorHandler(new SimpleErrorHandler());

                DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssessmentParser.fromXML(contentFile
                        .toURL().toExternalForm().replaceAll(" ", "%20"));
                ((DispatchAssessment) sol).setFaultCode(dispAssessmentSol.getFaultCode());
                ((DispatchAssessment) sol).setDispatchItems(dispAssessmentSol.getDispatchItems());

            } else if ("CDL".equals(sol.getDuType())) {
                CdlItemContentParser cdlParser;

                cdlParser = new CdlItemContentParser();
                cdlParser.setValidating(true);
                cdlParser.setErrorHandler(new SimpleErrorHandler());

                // CDL takes function code, fault code and dispatch conditions from the content.
                CdlItem cdlSol = (CdlItem) cdlParser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));
                ((CdlItem) sol).setFuncCode(cdlSol.getFuncCode());
                ((CdlItem) sol).setFaultCode(cdlSol.getFaultCode());
                ((CdlItem) sol).setDispatchConditions(cdlSol.getDispatchConditions());

            } else if ("AEN".equals(sol.getDuType()) || "ATR".equals(sol.getDuType()) || "AHE".equals(sol.getDuType())) {
                ApprobationContentParser approbParser;

                // AEN, ATR and AHE share the approbation parser; cancellation, approval date and
                // approbation authority are copied over.
                approbParser = new ApprobationContentParser();
                approbParser.setValidating(true);
                approbParser.setErrorHandler(new SimpleErrorHandler());

                Approbation approbSol = (Approbation) approbParser.fromXML(contentFile.toURL().toExternalForm()
                        .replaceAll(" ", "%20"));
                ((Approbation) sol).setCancelledBy(approbSol.getCancelledBy());
                ((Approbation) sol).setApprovalDate(approbSol.getApprovalDate());
                ((Approbation) sol).setApprobAuthority(approbSol.getApprobAuthority());

            }

        } catch (Exception e) {
            // Every failure in the try, whether a cast or a parse error, leaves through here as
            // BusinessModelReaderException.
            log.error("Parsing document error", e);
            throw new BusinessModelReaderException(e);
        }

        log.info("Solution business object created");

        return sol;

    }
}
