/*
 * Fills an existing DUSolution with the data held in its content XML file. updateSolution first
 * runs a validating, schema-checking SolContentParser that is given the passed solution; the DU
 * type of the object it returns then selects a second parser for the same file, and selected
 * fields of that second result are copied onto the first. The optional entity resolver set through
 * setEntityResolver is applied to every parser created here. All errors after the file existence
 * check are logged and rethrown as BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;
import com.briviza.ops.fosp.shared.domain.manual.CdlItem;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DispatchAssessment;
import com.briviza.ops.fosp.shared.domain.manual.DispatchItem;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ISolutionContentReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.ApprobationContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.CdlItemContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.DispatchAssessmentContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.DispatchItemContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.SolContentParser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.EntityResolver;

public class SolutionContentReader implements ISolutionContentReader {

    /** Logging for this class */
    private static Log log = LogFactory.getLog(SolutionContentReader.class);

    /** The parser used to parse Solution content file. */
    private SolContentParser parser;

    /**
     * Optional resolver for external entities; while it is null, no resolver is set on any parser.
     */
    private EntityResolver resolver = null;

    @Override
    public ISolution updateSolution(String path, String fileName, boolean parseDO, DUSolution solution)
            throws BusinessModelReaderException {
        log.info("Creating Solution business object ...");
        DUSolution sol;

        // 1. Check if content file exists
        final File contentFile = new File(path, fileName);

        if (!contentFile.exists()) {
            throw new BusinessModelReaderException("File not found " + contentFile.getAbsolutePath());
        }
        try {
            // 2. Create business XML parser
            parser = new SolContentParser(parseDO, false);
            parser.setValidating(true);
            parser.setErrorHandler(new SimpleErrorHandler());
            parser.setSolution(solution);

            if (this.resolver != null) {
                parser.setEntityResolver(this.resolver);
            }

            // Turns on XML Schema validation on top of setValidating; the same feature is set on
            // each type-specific parser below.
            parser.setFeature("http://apache.org/xml/features/validation/schema", true);

            // 3. Parse content file
            log.info("Parse XML file " + contentFile.getPath());
            // Spaces are escaped by hand since File.toURL leaves them as they are, e.g. "file:/x/a
            // b.xml" becomes "file:/x/a%20b.xml"; the same URL string is built again for each
            // second parse.
            sol = (DUSolution) parser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));

            // set specific content
            // if solution is an DIS
            // set function code
            // set dispatch conditions
            if ("DIS".equals(sol.getDuType())) {

                DispatchItemContentParser disParser;

                disParser = new DispatchItemContentParser();
                disParser.setValidating(true);
                disParser.setErrorHandler(new SimpleErrorHandler());
                if (this.resolver != null) {
                    disParser.setEntityResolver(this.resolver);
                }
                disParser.setFeature("http://apache.org/xml/features/validation/schema", true);

                // The dispatch item parser reads the same content file again; only the function
                // code and the dispatch conditions are taken from its result.
                DispatchItem disSol = (DispatchItem) disParser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));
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
                if (this.resolver != null) {
                    dispAssessmentParser.setEntityResolver(this.resolver);
                }
                dispAssessmentParser.setFeature("http://apache.org/xml/features/validation/schema", true);

                // MFA and FAT go through the same steps: a dispatch assessment parse whose fault
                // code and dispatch items are copied onto the solution.
                DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssessmentParser.fromXML(
                        contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));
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
                if (this.resolver != null) {
                    dispAssessmentParser.setEntityResolver(this.resolver);
                }
                dispAssessmentParser.setFeature("http://apache.org/xml/features/validation/schema", true);

                // Same handling as MFA; a change to one of these two branches has to be repeated
                // in the other to keep them alike.
                DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssessmentParser.fromXML(
                        contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));
                ((DispatchAssessment) sol).setFaultCode(dispAssessmentSol.getFaultCode());
                ((DispatchAssessment) sol).setDispatchItems(dispAssessmentSol.getDispatchItems());

            } else if ("CDL".equals(sol.getDuType())) {
                CdlItemContentParser cdlParser;

                cdlParser = new CdlItemContentParser();
                cdlParser.setValidating(true);
                cdlParser.setErrorHandler(new SimpleErrorHandler());
                if (this.resolver != null) {
                    cdlParser.setEntityResolver(this.resolver);
                }
                cdlParser.setFeature("http://apache.org/xml/features/validation/schema", true);

                // CDL items take three fields from the second parse: function code, fault code and
                // dispatch conditions.
                CdlItem cdlSol = (CdlItem) cdlParser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));
                ((CdlItem) sol).setFuncCode(cdlSol.getFuncCode());
                ((CdlItem) sol).setFaultCode(cdlSol.getFaultCode());
                ((CdlItem) sol).setDispatchConditions(cdlSol.getDispatchConditions());

            } else if ("AEN".equals(sol.getDuType()) || "ATR".equals(sol.getDuType()) || "AHE".equals(sol.getDuType())) {
                // The three approbation types AEN, ATR and AHE share one parser; cancellation,
                // approval date and approbation authority are copied from its result.
                ApprobationContentParser approbParser;

                approbParser = new ApprobationContentParser();
                approbParser.setValidating(true);
                approbParser.setErrorHandler(new SimpleErrorHandler());
                if (this.resolver != null) {
                    approbParser.setEntityResolver(this.resolver);
                }
                approbParser.setFeature("http://apache.org/xml/features/validation/schema", true);

                Approbation approbSol = (Approbation) approbParser.fromXML(contentFile.toURL().toExternalForm()
                        .replaceAll(" ", "%20"));
                ((Approbation) sol).setCancelledBy(approbSol.getCancelledBy());
                ((Approbation) sol).setApprovalDate(approbSol.getApprovalDate());
                ((Approbation) sol).setApprobAuthority(approbSol.getApprobAuthority());

            }

        } catch (Exception e) {
            // Catches every failure inside the try, including ClassCastException from the casts
            // and errors raised while parsing, so from this point callers only see
            // BusinessModelReaderException.
            log.error("Parsing document error", e);
            throw new BusinessModelReaderException(e);
        }

        log.info("Solution business object created");

        return sol;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEntityResolver(final EntityResolver resolver) {
        // Applies to parsers created by later updateSolution calls; a parser already built keeps
        // whatever resolver it was given.
        this.resolver = resolver;
    }
}
