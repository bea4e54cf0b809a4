/*
 * Formats documents for DTD version 9.0, both single DUs and GDUs, by preparing state and then
 * handing the work to the revision-mark base formatter. The constructor reads two XSL file names
 * from the 9.0 configuration loader and builds the MTD and MTD layer document formatters, which
 * share the inherited URI resolver. Both format methods load the thesaurus on their first call and
 * then delegate to the base class. An instance flag keeps later calls from loading the thesaurus
 * again. Static helpers build revision ids by joining their parts with underscores.
 */
package com.briviza.ops.formatter.exchange.v9_0.foct.v2_5;

import com.briviza.ops.formatter.AbstractRevmarkFormatter;
import com.briviza.ops.formatter.DocumentFormatter;
import com.briviza.ops.formatter.DocumentURIResolver;
import com.briviza.ops.formatter.FormatterException;
import com.briviza.ops.formatter.IFormatter;
import com.briviza.ops.formatter.exchange.v9_0.FormatterXslConfigurationLoader;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.qp.domain.result.IFormatDUResult;
import com.briviza.ops.qp.domain.result.IFormatGDUResult;
import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.ITrace;

import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerConfigurationException;

public class FormatterImpl extends AbstractRevmarkFormatter implements IFormatter {

    private final static String CLASSNAME = FormatterImpl.class.getName();

    /** Returns the formatter xsl configuration loader instance
     * @returns the formatter xsl configuration loader instance
     */
    protected IConfigurationLoader getFormatterXslConfigurationLoader() {
        return FormatterXslConfigurationLoader.getInstance();
    }

    public static final String CONTENT_REV_ANCHOR_FALSE_NO_HLGHT = "<parahl>Documentation update: content revised."
		+ "</parahl>";

    
    public static final String ROW = "row";

    /**
     * Joins the four parts with underscores; for example h1, R, true and false give
     * h1_R_true_false.
     */
    public static String getRevId(String hlId, String revCode, String isAnchor, String isAttribute) {
        return hlId + "_" + revCode + "_" + isAnchor + "_" + isAttribute;
    }

    /**
     * Same form as above with the highlight id fixed to None; for example R, true and false give
     * None_R_true_false.
     */
    public static String getRevId(String revCode, String isAnchor, String isAttribute) {
        return "None" + "_" + revCode + "_" + isAnchor + "_" + isAttribute;
    }

    /**
     * When the revision has an old path, the id ends in _row (old path a/b gives NoneNew_a/b_row).
     * Otherwise the id is NoneNew_ followed by the current path.
     */
    public static String getRevIdNew(RevMark rev) {
        if (rev.getOldPath() != null)
			return new StringBuilder().append("NoneNew").append("_").append(rev.getOldPath()).append("_").append(ROW).toString();  
        else
    	return "NoneNew" + "_" + rev.getPath();
    }

    /**
     * Adds the _row suffix only for ids inside a row, so p1 becomes p1_row; any other id is
     * returned unchanged.
     */
    public static String getRevId(String id, boolean isInARow) {
        if (isInARow)
			return new StringBuilder().append(id).append("_").append(ROW).toString();
		else
			return id;
    }
    
    public void setHighlightAttributesList(List<String> highlightAttributesList) {
		this.highlightAttributesList = highlightAttributesList;
	}

	public List<String> getHighlightAttributesList() {
		return highlightAttributesList;
	}

	/**
     * Constructor for FormatterImpl.
     *
     * @throws FormatterException
     */
    public FormatterImpl() throws FormatterException {

        // The base constructor runs first because uriResolver is inherited from it and is cast
        // below to DocumentURIResolver.
        super();

        // sets URI resolver config loader
        ((DocumentURIResolver) uriResolver).setConfigurationLoader(getFormatterXslConfigurationLoader());


        // creates new MTD document formatter
        String mtdXslFile = getFormatterXslConfigurationLoader().getString(CLASSNAME + ".MtdXslFile");
        // A missing key is reported to the shared error handler and stops construction, so an
        // instance never exists without both formatters.
        if (mtdXslFile == null) {
            // unable to find xsl file for mtd
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException("Unable to find XSL file name for MTD");
        } else {
            try {
                // Building the formatter can fail on the stylesheet. The failure is logged when
                // ERROR is loggable, reported, and rethrown with its cause.
                mtdFormatter = new DocumentFormatter(mtdXslFile, uriResolver);
            } catch (TransformerConfigurationException ex) {
                String message = "Unable to generate MTD document : " + ex.getMessage();
                if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                    FormatterLogger.log(message, ITrace.ERROR);
                }
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                throw new FormatterException(message, ex);
            }
        }

        // creates new MTD layer document formatter
        String mtdLayerXslFile = getFormatterXslConfigurationLoader().getString(CLASSNAME + ".MtdLayerXslFile");
        // The layer formatter uses the same lookup and failure handling as the MTD formatter, with
        // the key ending in .MtdLayerXslFile.
        if (mtdLayerXslFile == null) {
            // unable to find xsl file for mtd layer
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new FormatterException("Unable to find XSL file name for MTD layer");
        } else {
            try {
                mtdLayerFormatter = new DocumentFormatter(mtdLayerXslFile, uriResolver);
            } catch (TransformerConfigurationException ex) {
                String message = "Unable to generate MTD document : " + ex.getMessage();
                if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                    FormatterLogger.log(message, ITrace.ERROR);
                }
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                throw new FormatterException(message, ex);
            }
        }
    }

	/**

	 * @throws FormatterException

	 * @see com.briviza.ops.formatter.IFormatter#formatDU

	 */

	public IFormatDUResult formatDU(String inputDUDirectoryPath, String outputPath, ISolution solution, Map transformationParameters, String outputDUDynPath, String layerManagement, boolean isCss) throws FormatterException{

		// If the product is null or its thesaurus path is null or empty, nothing is loaded and
		// this check runs again on the next call.
		if(!isThesaurusInitialized){
			//Get the thesaurus path
			IProduct product = solution.getProduct();
			if(product != null){
				// The thesaurus path is resolved two levels above the input DU directory; for
				// example /w/a/b and ths.xml give /w/a/b/../../ths.xml.
				String thsPath = product.getStart().getThesaurusPath();
				if(thsPath != null && !thsPath.equalsIgnoreCase(""))
					setThesaurus(inputDUDirectoryPath + "/../../" + product.getStart().getThesaurusPath());
			}
		}
		return super.formatDU(inputDUDirectoryPath, outputPath, solution,  transformationParameters, outputDUDynPath, layerManagement, isCss);

	}

	/**
	 * 
	 * @throws FormatterException
	 * 
	 * @see com.briviza.ops.formatter.IFormatter#formatGDU
	 */

	public IFormatGDUResult formatGDU(String inputDUDirectoryPath,
			String outputPath, GDUSolution gduSolution,
			Map transformationParameters, String outputDUDynPath,
			String layerManagement) throws FormatterException {

		// Only the first solution in the GDU list supplies the product, so the list must be
		// non-empty or get(0) throws.
		if(!isThesaurusInitialized){
			//Get the thesaurus path
			IProduct product = ((ISolution)gduSolution.getSolList().get(0)).getProduct();
			if(product != null){
				String thsPath = product.getStart().getThesaurusPath();
				if(thsPath != null && !thsPath.equalsIgnoreCase(""))
					setThesaurus(inputDUDirectoryPath + "/../../" + product.getStart().getThesaurusPath());
			}
		}
		
		return super.formatGDU(inputDUDirectoryPath, outputPath, gduSolution, transformationParameters, outputDUDynPath, layerManagement);
		
	}
	/**
	 * This state is shared by formatDU and formatGDU, so whichever of them runs first loads the
	 * thesaurus for both.
	 */
	private boolean isThesaurusInitialized = false;

	protected void setThesaurus(String inputThesaurusFileDynamicPath) throws FormatterException{
		// The flag is raised only after the base load returns. If that load throws, the flag stays
		// false and the next call tries again.
		super.setThesaurus(inputThesaurusFileDynamicPath);
		//Raise this flag so as not to reload thesaurus for the following DUs
		isThesaurusInitialized = true;
	}
	
	/**
	 * The fixed version string matches the 9.0 package and its configuration file.
	 */
	public String getDtdVersion() {
		return "9.0";
	}

    protected List<String> highlightAttributesList;

}
