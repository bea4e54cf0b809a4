/*
 * Fills in a solution from its content XML file in two passes over the same file. A first,
 * schema-validating pass with SolContentParser takes the caller's solution and the parseDO flag
 * and yields the solution. The solution's DU type code then picks a second parser, and the
 * type-specific fields of its result are copied onto the first result. Type codes without a match
 * are returned after the first pass alone. An entity resolver, if one was set beforehand, is given
 * to every parser. Any failure reaches the caller as BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0;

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
	 * Stays null until setEntityResolver is called; while it is null, no parser here has a
	 * resolver set.
	 */
	private EntityResolver resolver= null;

	@Override
	public ISolution updateSolution(String path, String fileName, boolean parseDO, DUSolution solution) throws BusinessModelReaderException {

		log.info("Creating Solution business object ...");

		File contentFile = new File(path, fileName);

		// check existence
		if (!contentFile.exists()) {
			throw new BusinessModelReaderException("File not found " + contentFile.getAbsolutePath());
		}

		DUSolution sol;
		try {
			parser = new SolContentParser(parseDO, false);
			parser.setValidating(true);
			parser.setErrorHandler(new SimpleErrorHandler());
			parser.setSolution(solution);
			if (resolver != null) {
				parser.setEntityResolver(resolver);
			}
			// Turns on XML Schema validation through the Apache feature flag, in addition to
			// setValidating(true).
			parser.setFeature("http://apache.org/xml/features/validation/schema", true);
			log.info("Parse XML file " + contentFile.getPath());
			// Spaces are replaced with %20 because File.toURL leaves them unescaped. Every later
			// pass reuses the same conversion.
			sol = (DUSolution) parser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));
			//get the DO specific information
			if("DIS".equals(sol.getDuType())) {
				// The dispatch item pass supplies only the function code and dispatch conditions,
				// which are then copied onto sol.
				DispatchItemContentParser disParser = new DispatchItemContentParser();
				disParser.setValidating(true);
				disParser.setErrorHandler(new SimpleErrorHandler());
				if (resolver != null) {
					disParser.setEntityResolver(resolver);
				}
				disParser.setFeature("http://apache.org/xml/features/validation/schema", true);
				DispatchItem disSol = (DispatchItem) disParser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));
				((DispatchItem)sol).setFuncCode(disSol.getFuncCode());
				((DispatchItem)sol).setDispatchConditions(disSol.getDispatchConditions());
				
			}
			else if("MFA".equals(sol.getDuType())) {
				DispatchAssessmentContentParser dispAssessmentParser = new DispatchAssessmentContentParser();
				dispAssessmentParser.setValidating(true);
				dispAssessmentParser.setErrorHandler(new SimpleErrorHandler());
				if (resolver != null) {
					dispAssessmentParser.setEntityResolver(resolver);
				}
				dispAssessmentParser.setFeature("http://apache.org/xml/features/validation/schema", true);
				DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssessmentParser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));
				((DispatchAssessment)sol).setFaultCode(dispAssessmentSol.getFaultCode());
				((DispatchAssessment)sol).setDispatchItems(dispAssessmentSol.getDispatchItems());
			}
			else if ("FAT".equals(sol.getDuType())) {
				DispatchAssessmentContentParser dispAssessmentParser = new DispatchAssessmentContentParser();
				dispAssessmentParser.setValidating(true);
				dispAssessmentParser.setErrorHandler(new SimpleErrorHandler());
				if (resolver != null) {
					dispAssessmentParser.setEntityResolver(resolver);
				}
				dispAssessmentParser.setFeature("http://apache.org/xml/features/validation/schema", true);
				DispatchAssessment dispAssessmentSol = (DispatchAssessment) dispAssessmentParser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));
				((DispatchAssessment)sol).setFaultCode(dispAssessmentSol.getFaultCode());
				((DispatchAssessment)sol).setDispatchItems(dispAssessmentSol.getDispatchItems());
			}
			else if("CDL".equals(sol.getDuType())) {
				CdlItemContentParser cdlParser = new CdlItemContentParser();
				cdlParser.setValidating(true);
				cdlParser.setErrorHandler(new SimpleErrorHandler());
				if (resolver != null) {
					cdlParser.setEntityResolver(resolver);
				}
				cdlParser.setFeature("http://apache.org/xml/features/validation/schema", true);
				CdlItem cdlSol = (CdlItem) cdlParser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));
				((CdlItem)sol).setFuncCode(cdlSol.getFuncCode());
				((CdlItem)sol).setFaultCode(cdlSol.getFaultCode());
				((CdlItem)sol).setDispatchConditions(cdlSol.getDispatchConditions());
			}
			else if("AEN".equals(sol.getDuType()) || "ATR".equals(sol.getDuType()) || "AHE".equals(sol.getDuType())) {
				ApprobationContentParser approbParser = new ApprobationContentParser();
				approbParser.setValidating(true);
				approbParser.setErrorHandler(new SimpleErrorHandler());
				if (resolver != null) {
					approbParser.setEntityResolver(resolver);
				}
				approbParser.setFeature("http://apache.org/xml/features/validation/schema", true);
				Approbation approbSol = (Approbation) approbParser.fromXML(contentFile.toURL().toExternalForm().replaceAll(" ", "%20"));
				((Approbation)sol).setCancelledBy(approbSol.getCancelledBy());
				((Approbation)sol).setApprovalDate(approbSol.getApprovalDate());
				((Approbation)sol).setApprobAuthority(approbSol.getApprobAuthority());			
			}

			

		} catch (Exception e) {
			log.error("Parsing document error", e);
			throw new BusinessModelReaderException(e);
		}

		log.info("Solution business object created");

		return sol;
	}

	/**
	 * Must be called before updateSolution to take effect, because the resolver is read only while
	 * the parsers are being built.
	 */
	@Override
	public void setEntityResolver(EntityResolver resolver) {
		this.resolver = resolver;
		
	}

}
