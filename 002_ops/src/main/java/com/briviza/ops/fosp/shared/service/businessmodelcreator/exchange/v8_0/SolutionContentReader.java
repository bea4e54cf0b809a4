/*
 * Completes an existing DUSolution from its content XML file. updateSolution first parses the file
 * with a schema-validating SolContentParser seeded with the given solution. It then reads the DU
 * type of the result and, for recognised types, parses the same file a second time with a
 * type-specific parser and copies that type's fields onto the result. An entity resolver set
 * through setEntityResolver before the call is given to every parser the call creates. A missing
 * file fails before any parser exists, and parsing or cast failures are logged and rethrown as
 * BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;
import com.briviza.ops.fosp.shared.domain.manual.CdlItem;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DispatchAssessment;
import com.briviza.ops.fosp.shared.domain.manual.DispatchItem;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ISolutionContentReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.ApprobationContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.CdlItemContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.DispatchAssessmentContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.DispatchItemContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.SolContentParser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.EntityResolver;

public class SolutionContentReader implements ISolutionContentReader {

    private static Log log = LogFactory.getLog(SolutionContentReader.class);

    private SolContentParser parser;
    /**
     * Optional; when null, none of the parsers is given an explicit entity resolver.
     */
    private EntityResolver resolver = null;

    /*
     * (non-Javadoc)
     * @see
     * com.briviza.ops.fosp.shared.service.businessmodelcreator.ISolutionContentReader#updateSolution(java.lang.String,
     * java.lang.String, boolean, com.briviza.ops.fosp.shared.domain.manual.DUSolution)
     */
    @Override
    public ISolution updateSolution(String path, String fileName, boolean parseDO, DUSolution solution)
            throws BusinessModelReaderException {

        log.info("Creating Solution business object ...");

        DUSolution sol;

        File contentFile = new File(path, fileName);

        if (!contentFile.exists()) {
            throw new BusinessModelReaderException("File not found " + contentFile.getAbsolutePath());
        }

        try {

            // parseDO is forwarded from the caller; the second flag is always false in this
            // reader.
            parser = new SolContentParser(parseDO, false);
            parser.setValidating(true);
            parser.setErrorHandler(new SimpleErrorHandler());
            // The caller's solution is handed to the parser before parsing, so the first parse
            // works on an existing object instead of starting from nothing.
            parser.setSolution(solution);
            if (resolver != null) {
                parser.setEntityResolver(resolver);
            }
            // Apache Xerces schema-validation feature, set on top of setValidating(true) so the
            // document is checked against its XML Schema; every type-specific parser below sets it
            // too.
            parser.setFeature("http://apache.org/xml/features/validation/schema", true);

            log.info("Parse XML file " + contentFile.getPath());
            // The result is cast to DUSolution here. Each branch below casts it again to
            // DispatchItem, DispatchAssessment, CdlItem or Approbation, so an object whose class
            // does not match its DU type code ends in a ClassCastException that the catch wraps.
            sol = (DUSolution) parser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));

            // The string literal is on the left of equals, so a null DU type matches no branch and
            // the solution comes back with only the first parse applied.
            if ("DIS".equals(sol.getDuType())) {

                // Re-reads the same content file; only the function code and dispatch conditions
                // are copied from this second result, and its other fields are discarded.
                DispatchItemContentParser disParser = new DispatchItemContentParser();
                disParser.setValidating(true);
                disParser.setErrorHandler(new SimpleErrorHandler());
                if (resolver != null) {
                    disParser.setEntityResolver(resolver);
                }
                disParser.setFeature("http://apache.org/xml/features/validation/schema", true);

                DispatchItem disSol = (DispatchItem) disParser.fromXML(contentFile.toURL()
                        .toExternalForm()
                        .replaceAll(" ", "%20"));

                ((DispatchItem) sol).setFuncCode(disSol.getFuncCode());
                ((DispatchItem) sol).setDispatchConditions(disSol.getDispatchConditions());

            } else if ("MFA".equals(sol.getDuType())) {

                // The MFA and FAT branches do identical work: parse with
                // DispatchAssessmentContentParser, then copy fault code and dispatch items.
                DispatchAssessmentContentParser dispAssessmentParser = new DispatchAssessmentContentParser();

                dispAssessmentParser.setValidating(true);
                dispAssessmentParser.setErrorHandler(new SimpleErrorHandler());
                if (resolver != null) {
                    dispAssessmentParser.setEntityResolver(resolver);
                }
                dispAssessmentParser.setFeature("http://apache.org/xml/features/validation/schema", true);

                DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssessmentParser.fromXML(contentFile.toURL()
                        .toExternalForm()
                        .replaceAll(" ", "%20"));

                ((DispatchAssessment) sol).setFaultCode(dispAssessmentSol.getFaultCode());
                ((DispatchAssessment) sol).setDispatchItems(dispAssessmentSol.getDispatchItems());

            } else if ("FAT".equals(sol.getDuType())) {

                // Same steps as the MFA branch, kept as a separate branch for the FAT code.
                DispatchAssessmentContentParser dispAssessmentParser = new DispatchAssessmentContentParser();

                dispAssessmentParser.setValidating(true);
                dispAssessmentParser.setErrorHandler(new SimpleErrorHandler());
                if (resolver != null) {
                    dispAssessmentParser.setEntityResolver(resolver);
                }
                dispAssessmentParser.setFeature("http://apache.org/xml/features/validation/schema", true);

                DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssessmentParser.fromXML(contentFile.toURL()
                        .toExternalForm()
                        .replaceAll(" ", "%20"));

                ((DispatchAssessment) sol).setFaultCode(dispAssessmentSol.getFaultCode());
                ((DispatchAssessment) sol).setDispatchItems(dispAssessmentSol.getDispatchItems());

            } else if ("CDL".equals(sol.getDuType())) {

                // CDL takes three fields from the second parse: function code, fault code and
                // dispatch conditions.
                CdlItemContentParser cdlParser = new CdlItemContentParser();
                cdlParser.setValidating(true);
                cdlParser.setErrorHandler(new SimpleErrorHandler());
                if (resolver != null) {
                    cdlParser.setEntityResolver(resolver);
                }
                cdlParser.setFeature("http://apache.org/xml/features/validation/schema", true);

                CdlItem cdlSol = (CdlItem) cdlParser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));

                ((CdlItem) sol).setFuncCode(cdlSol.getFuncCode());
                ((CdlItem) sol).setFaultCode(cdlSol.getFaultCode());
                ((CdlItem) sol).setDispatchConditions(cdlSol.getDispatchConditions());

            } else if ("AEN".equals(sol.getDuType()) || "ATR".equals(sol.getDuType()) || "AHE".equals(sol.getDuType())) {

                // AEN, ATR and AHE share one approbation parser; only the cancellation reference,
                // approval date and approbation authority are copied.
                ApprobationContentParser approbParser = new ApprobationContentParser();
                approbParser.setValidating(true);
                approbParser.setErrorHandler(new SimpleErrorHandler());
                if (resolver != null) {
                    approbParser.setEntityResolver(resolver);
                }
                approbParser.setFeature("http://apache.org/xml/features/validation/schema", true);

                Approbation approbSol = (Approbation) approbParser.fromXML(contentFile.toURL()
                        .toExternalForm()
                        .replaceAll(" ", "%20"));

                ((Approbation) sol).setCancelledBy(approbSol.getCancelledBy());
                ((Approbation) sol).setApprovalDate(approbSol.getApprovalDate());
                ((Approbation) sol).setApprobAuthority(approbSol.getApprobAuthority());
            }

        } catch (Exception e) {
            // Parse errors, cast mismatches and the file URL conversion all end here and reach the
            // caller as one BusinessModelReaderException.
            log.error("Parsing document error", e);
            throw new BusinessModelReaderException(e);
        }

        log.info("Solution business object created");

        // Any DU type code other than the nine named above reaches here with only the first parse
        // applied.
        return sol;
    }

    /**
     * @param resolver The resolver to set.
     */
    @Override
    public void setEntityResolver(EntityResolver resolver) {
        this.resolver = resolver;
    }
}
