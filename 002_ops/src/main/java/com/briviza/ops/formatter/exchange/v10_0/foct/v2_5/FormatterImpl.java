/*
 * Formats DU and GDU content for DTD version 10.0 by handing the work to AbstractRevmarkFormatter.
 * Before handing off, it sets a thesaurus path taken from the solution's product, at most once per
 * instance. The constructor points the URI resolver at the v10_0 configuration loader. It then
 * reads two stylesheet names from that loader and builds the MTD and MTD-layer DocumentFormatters,
 * reporting to ErrorManager and throwing FormatterException on any failure. Static helpers build
 * revision identifier strings by joining parts with underscores.
 */
package com.briviza.ops.formatter.exchange.v10_0.foct.v2_5;

import com.briviza.ops.formatter.AbstractRevmarkFormatter;
import com.briviza.ops.formatter.DocumentFormatter;
import com.briviza.ops.formatter.DocumentURIResolver;
import com.briviza.ops.formatter.FormatterException;
import com.briviza.ops.formatter.IFormatter;
import com.briviza.ops.formatter.exchange.v10_0.FormatterXslConfigurationLoader;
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

public class FormatterImpl
    extends
    AbstractRevmarkFormatter
    implements
        IFormatter
{

    /**
     * Prefix of the configuration keys read in the constructor, so the keys take the form "<fully
     * qualified class name>.MtdXslFile".
     */
    private static final String CLASSNAME = FormatterImpl.class.getName();
    public static final String CONTENT_REV_ANCHOR_FALSE_NO_HLGHT = "<parahl>Documentation update: content revised.</parahl>";
    // Element name
    public static final String ROW = "row";
    /**
     * Held by reference: the setter keeps the caller's list, so later changes to that list show
     * through the getter.
     */
    protected List<String> highlightAttributesList;

    /**
     * Joins the four parts with underscores: ("h1", "R", "true", "false") gives "h1_R_true_false",
     * and a null part appears as the text "null".
     */
    public static String getRevId(String hlId, String revCode, String isAnchor, String isAttribute)
    {
        return hlId + "_" + revCode + "_" + isAnchor + "_" + isAttribute;
    }
    
    public static String getRevId(String revCode, String isAnchor, String isAttribute)
    {
        return "None_" + revCode + "_" + isAnchor + "_" + isAttribute;
    }

    /**
     * A mark with an old path gets the row suffix: oldPath "a/b" gives "NoneNew_a/b_row".
     * Otherwise the current path is used with no suffix.
     */
    public static String getRevIdNew(RevMark rev)
    {
        if (rev.getOldPath() != null)
        {
            return "NoneNew_" + rev.getOldPath() + "_" + ROW;
        }
        return "NoneNew_" + rev.getPath();
    }

    /**
     * Appends "_row" only for ids inside a row: "x" becomes "x_row" when isInARow is true and
     * stays "x" otherwise.
     */
    public static String getRevId(String id, boolean isInARow)
    {
        if (isInARow) { return id + "_" + ROW; }
        return id;
    }

    
    public void setHighlightAttributesList(List<String> highlightAttributesList)
    {
        this.highlightAttributesList = highlightAttributesList;
	}

	public List<String> getHighlightAttributesList()
	{
		return highlightAttributesList;
	}
	
    /**
     * The resolver gets the version-specific loader first, so both DocumentFormatter instances
     * built below receive an already configured resolver.
     */
    public FormatterImpl()
        throws FormatterException
    {
    	((DocumentURIResolver) uriResolver).setConfigurationLoader( getFormatterXslConfigurationLoader());
        
        // Create the MTD formatter and the MTD layer formatter
        String mtdXslFile = getFormatterXslConfigurationLoader().getString( CLASSNAME + ".MtdXslFile");
        // A missing key aborts construction: the error handler is notified first, then
        // FormatterException is thrown.
        if (mtdXslFile == null)
        {
            ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR);
            throw new FormatterException( "Unable to find XSL file name for MTD");
        }
        try
        {
            mtdFormatter = new DocumentFormatter(mtdXslFile, uriResolver);
        }
        catch (TransformerConfigurationException e)
        {
            // The stylesheet could not be turned into a transformer. The message is logged only
            // when ERROR tracing is enabled, then reported and rethrown with the original cause
            // attached.
            String message = "Unable to generate MTD document : " + e.getMessage();
            if (FormatterLogger.isLoggable(ITrace.ERROR))
            {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR);

            throw new FormatterException(message, e);
        }

        // The layer stylesheet is read and built only after the MTD one has succeeded, and its
        // failure message repeats the MTD wording.
        String mtdLayerXslFile = getFormatterXslConfigurationLoader().getString( CLASSNAME + ".MtdLayerXslFile");
        if (mtdLayerXslFile == null)
        {
            ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR);
            throw new FormatterException( "Unable to find XSL file name for MTD layer");
        }
        try
        {
            mtdLayerFormatter = new DocumentFormatter(mtdLayerXslFile, uriResolver);
        }
        catch (TransformerConfigurationException e)
        {
            String message = "Unable to generate MTD document : " + e.getMessage();
            if (FormatterLogger.isLoggable(ITrace.ERROR))
            {
                FormatterLogger.log(message, ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR);

            throw new FormatterException(message, e);
        }
    }

    /**
     * { @inheritDoc }
     */
    @Override
    protected IConfigurationLoader getFormatterXslConfigurationLoader()
    {
        // Returns the shared v10_0 singleton, so the resolver and both stylesheet lookups read the
        // same configuration.
        return com.briviza.ops.formatter.exchange.v10_0.FormatterXslConfigurationLoader.getInstance();
    }

    /**
     * { @inheritDoc }
     */
    @Override
    public IFormatDUResult formatDU(String inputDUDirectoryPath,
                                    String outputPath,
                                    ISolution solution,
                                    Map transformationParameters,
                                    String outputDUDynPath,
                                    String layerManagement,
                                    boolean isCss)
            throws FormatterException {
        
        // A product with no thesaurus path leaves the flag false, so this check runs again on the
        // next call.
        if ( !isThesaurusInitialized ) 
        {
			IProduct product = solution.getProduct();
			
			if ( product != null )
			{
				String thesaurusPath = product.getStart().getThesaurusPath();
				
				// if a thesaurus is selected from SGTP
				if ( thesaurusPath != null && !thesaurusPath.equalsIgnoreCase("") )
				{
					// The path is resolved two levels above the input directory: input "/w/a/b"
					// and "t.xml" give "/w/a/b/../../t.xml", which is "/w/t.xml".
					setThesaurus( inputDUDirectoryPath + "/../../" +  product.getStart().getThesaurusPath() );
				}
			}
		}
        
        return super.formatDU
            (
                inputDUDirectoryPath,
                outputPath,
                solution,
                transformationParameters,
                outputDUDynPath,
                layerManagement,
                isCss
            );
    }

    /**
     * { @inheritDoc }
     */
    @Override
    public IFormatGDUResult formatGDU(String inputDUDirectoryPath,
    								  String outputPath,
    								  GDUSolution gduSolution,
                                      Map transformationParameters,
                                      String outputDUDynPath,
                                      String layerManagement)
            throws FormatterException {
        
        // Only the first solution's product is consulted. An empty solution list makes get(0)
        // throw IndexOutOfBoundsException.
        if ( !isThesaurusInitialized ) 
        {
        	// Use the first solution
        	IProduct product = ((ISolution) gduSolution.getSolList().get(0)).getProduct();
			
			if ( product != null )
			{
				String thesaurusPath = product.getStart().getThesaurusPath();
				
				// if a thesaurus is selected from SGTP 
				if ( thesaurusPath != null && !thesaurusPath.equalsIgnoreCase("") )
				{
					setThesaurus( inputDUDirectoryPath + "/../../" + product.getStart().getThesaurusPath() );
				}
			}
		}
        
        return super.formatGDU
            (
                inputDUDirectoryPath,
                outputPath,
				gduSolution,
				transformationParameters,
				outputDUDynPath,
                layerManagement
            );
    }
    
	@Override
	public String getDtdVersion() {
		return "10.0";
	}
	
	// Per-instance flag: the thesaurus is set at most once for each formatter instance
	private boolean isThesaurusInitialized = false;
	/**
	 * The flag is set only after the superclass call returns, so if that call throws, the flag
	 * stays false and a later format call tries again.
	 */
	@Override 
	protected void setThesaurus( String thesaurusPath )
		throws FormatterException
	{
		super.setThesaurus( thesaurusPath );
		isThesaurusInitialized = true;
	}
}
