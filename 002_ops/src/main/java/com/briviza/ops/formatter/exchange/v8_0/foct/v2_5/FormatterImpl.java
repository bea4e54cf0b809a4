/*
 * Formats DU and GDU content for DTD version 8.0 by handing the work to AbstractRevmarkFormatter.
 * Before the first successful thesaurus setup, it takes the thesaurus path from the solution's
 * product and resolves it two levels above the input directory. The constructor wires the URI
 * resolver to the v8_0 configuration loader and builds the MTD and MTD-layer DocumentFormatters
 * from stylesheet names read from it. Any missing name or build failure is reported to
 * ErrorManager and ends in a FormatterException.
 */
package com.briviza.ops.formatter.exchange.v8_0.foct.v2_5;

import com.briviza.ops.formatter.AbstractRevmarkFormatter;
import com.briviza.ops.formatter.DocumentFormatter;
import com.briviza.ops.formatter.DocumentURIResolver;
import com.briviza.ops.formatter.FormatterException;
import com.briviza.ops.formatter.IFormatter;
import com.briviza.ops.formatter.exchange.v8_0.FormatterXslConfigurationLoader;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.qp.domain.result.IFormatDUResult;
import com.briviza.ops.qp.domain.result.IFormatGDUResult;
import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.ITrace;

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

    /**
     * The resolver is configured before the DocumentFormatter instances that receive it are built.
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
            // The message is logged only when ERROR tracing is enabled, then reported and rethrown
            // with the TransformerConfigurationException as its cause.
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
        // Returns the shared v8_0 singleton, so the resolver and both stylesheet lookups read the
        // same configuration.
        return com.briviza.ops.formatter.exchange.v8_0.FormatterXslConfigurationLoader.getInstance();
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
        
        // A product with a null or empty thesaurus path leaves the flag false, so this check runs
        // again on each call until a path is set.
        if ( !isThesaurusInitialized ) 
        {
			IProduct product = solution.getProduct();
			
			if ( product != null )
			{
				String thesaurusPath = product.getStart().getThesaurusPath();
				
				// if a thesaurus is selected from SGTP, replace default path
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
        
        // Only the first solution of the group is consulted. An empty solution list makes get(0)
        // throw IndexOutOfBoundsException before any formatting starts.
        if ( !isThesaurusInitialized ) 
        {
        	// Use the first solution
        	IProduct product = ((ISolution) gduSolution.getSolList().get(0)).getProduct();
			
			if ( product != null )
			{
				String thesaurusPath = product.getStart().getThesaurusPath();
				
				// if a thesaurus is selected from SGTP, replace default path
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

	/**
	 * Reports the DTD version for this variant, matching the v8_0 package and its configuration
	 * file.
	 */
	@Override
	public String getDtdVersion()
	{
		return "8.0";
	}
}
