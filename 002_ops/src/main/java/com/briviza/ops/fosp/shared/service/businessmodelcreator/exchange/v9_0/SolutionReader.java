/*
 * Builds an ISolution from two XML files: a metadata file and a content file. The metadata file
 * yields the base DUSolution and an optional DUPack. The two-argument createSolution reads a flag
 * from ReaderResource and passes it to the three-argument one. That method checks that both files
 * exist, parses the metadata and links the pack. It then parses the content with a parser chosen
 * by the solution's delivery-unit type and copies selected fields onto the solution built from the
 * metadata. The parsers come from the v8_0 parser package, and any failure is logged and rethrown
 * as BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0;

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

public class SolutionReader implements ISolutionReader
{
    private static Log log = LogFactory.getLog( SolutionReader.class );

    /**
     * Replaced by a new parser on every createSolution call, so it holds only the metadata parser
     * of the latest call; it is read again right after parsing to fetch the pack.
     */
    private SolMDataParser parser;

    /**
     * Reads the bmr.load.do.active.EXCHANGE_8.0 setting, defaulting to "false", and passes it on
     * as the parseDO argument.
     */
    @Override
    public ISolution createSolution( String contentFileName, String mdataFileName ) throws BusinessModelReaderException
    {
        // Boolean.valueOf yields true only for "true" in any letter case, so "TRUE" gives true
        // while "yes" or "1" give false.
        boolean loadDo = Boolean.valueOf( ReaderResource.message( "bmr.load.do.active.EXCHANGE_8.0", "false" ) );
        return createSolution( contentFileName, mdataFileName, loadDo );
    }

    /**
     * Creates a Solution.
     *
     * <br/>Return a Solution based on delivery unity type.
     *
     * @return the concreate solution type (DispatchItem,DispatchAssessment,CdlItem,Approbation,...) created.
     * @throws BusinessModelReaderException if a file is missing or cannot be parsed
     */
    @Override
    public ISolution createSolution( String contentFileName, String mdataFileName, boolean parseDO ) throws BusinessModelReaderException
    {

        log.info( "Creating Solution business object ..." );
        File contentFile = new File( contentFileName );
        // The content file is checked first, so when it is missing the metadata file is never
        // looked at; each message carries the absolute path of the missing file.
        if ( !contentFile.exists() )
        {
            throw new BusinessModelReaderException( "Content File not found " + contentFile.getAbsolutePath() );
        }

        File mdataFile = new File( mdataFileName );
        if ( !mdataFile.exists() )
        {
            throw new BusinessModelReaderException( "MData File not found " + mdataFile.getAbsolutePath() );
        }

        // Assigned only inside the try; every path out of the catch throws, so the return below
        // always sees a parsed value.
        DUSolution sol;
        try
        {
            parser = new SolMDataParser();
            // Validation and the error handler configure the parse that fromXML runs, so they must
            // be set before that call.
            parser.setValidating( true );

            parser.setErrorHandler( new SimpleErrorHandler() );
            log.info( "Parse XML file " + mdataFile.getPath() );
            // The metadata parser decides the concrete subclass, and the type branches below cast
            // sol to it again. This URL goes through FilenameUtils.normalizeURLToPath, whereas the
            // content URLs below only have spaces replaced by %20.
            sol = (DUSolution) parser.fromXML( FilenameUtils.normalizeURLToPath( mdataFile.toURL().toExternalForm() ) );
            // Stores the content path as given to this method, not the absolute path.
            sol.setContentPath( contentFile.getPath() );
            // The pack is read from the same parser after fromXML; when one is present it is
            // linked both ways, solution to pack and pack to solution.
            DUPack pack = parser.getPack();
            if ( pack != null )
            {
                sol.addDuPack( pack );
                pack.addSolution( sol );
            }

            // Branches on the metadata duType: DIS maps to DispatchItem, MFA and FAT to
            // DispatchAssessment, CDL to CdlItem, and AEN, ATR and AHE to Approbation. Any other
            // type skips content parsing and returns the solution with metadata fields only. A
            // metadata result of another class than the branch expects throws ClassCastException,
            // which the catch below wraps.
            if ( "DIS".equals( sol.getDuType() ) )
            {
                DispatchItemContentParser disParser = new DispatchItemContentParser();
                disParser.setValidating( true );

                disParser.setErrorHandler( new SimpleErrorHandler() );

                // The content is parsed into a separate object, and only funcCode and
                // dispatchConditions are copied onto sol. File.toURL does not escape spaces, so
                // "/data/my du.xml" becomes "file:/data/my du.xml", and replaceAll turns that into
                // "file:/data/my%20du.xml" before parsing.
                DispatchItem disSol = (DispatchItem) disParser
                        .fromXML( contentFile.toURL().toExternalForm().replaceAll( " ", "%20" ) );
                ( (DispatchItem) sol ).setFuncCode( disSol.getFuncCode() );
                ( (DispatchItem) sol ).setDispatchConditions( disSol.getDispatchConditions() );
            }
            else if ( "MFA".equals( sol.getDuType() ) )
            {
                // Only faultCode and the dispatch item set are copied from the parsed content onto
                // sol.
                DispatchAssessmentContentParser dispAssessmentParser = new DispatchAssessmentContentParser();
                dispAssessmentParser.setValidating( true );

                dispAssessmentParser.setErrorHandler( new SimpleErrorHandler() );
                DispatchAssessment dispAssessmentSol =
                    (DispatchAssessment) dispAssessmentParser
                    .fromXML( contentFile.toURL().toExternalForm().replaceAll( " ", "%20" ) );
                ( (DispatchAssessment) sol ).setFaultCode( dispAssessmentSol.getFaultCode() );
                ( (DispatchAssessment) sol ).setDispatchItems( dispAssessmentSol.getDispatchItems() );

            }
            else if ( "FAT".equals( sol.getDuType() ) )
            {
                // FAT is handled exactly like MFA, with the same parser class and the same two
                // fields copied.
                DispatchAssessmentContentParser dispAssessmentParser = new DispatchAssessmentContentParser();
                dispAssessmentParser.setValidating( true );

                dispAssessmentParser.setErrorHandler( new SimpleErrorHandler() );
                DispatchAssessment dispAssessmentSol =
                    (DispatchAssessment) dispAssessmentParser
                    .fromXML( contentFile.toURL().toExternalForm().replaceAll( " ", "%20" ) );
                ( (DispatchAssessment) sol ).setFaultCode( dispAssessmentSol.getFaultCode() );
                ( (DispatchAssessment) sol ).setDispatchItems( dispAssessmentSol.getDispatchItems() );

            }
            else if ( "CDL".equals( sol.getDuType() ) )
            {
                CdlItemContentParser cdlParser = new CdlItemContentParser();
                cdlParser.setValidating( true );
                cdlParser.setErrorHandler( new SimpleErrorHandler() );

                // funcCode, faultCode and dispatchConditions are copied from the content onto sol.
                CdlItem cdlSol = (CdlItem) cdlParser.fromXML( contentFile.toURL().toExternalForm().replaceAll( " ", "%20" ) );
                ( (CdlItem) sol ).setFuncCode( cdlSol.getFuncCode() );
                ( (CdlItem) sol ).setFaultCode( cdlSol.getFaultCode() );
                ( (CdlItem) sol ).setDispatchConditions( cdlSol.getDispatchConditions() );

            }
            else if ( "AEN".equals( sol.getDuType() ) || "ATR".equals( sol.getDuType() ) || "AHE".equals( sol.getDuType() ) )
            {
                // The three approval types share one parser; only cancelledBy, approvalDate and
                // approbAuthority are copied onto sol, and anything else the parser fills is not
                // carried over.
                ApprobationContentParser approbParser = new ApprobationContentParser();
                approbParser.setValidating( true );

                approbParser.setErrorHandler( new SimpleErrorHandler() );

                Approbation approbSol = (Approbation) approbParser
                        .fromXML( contentFile.toURL().toExternalForm().replaceAll( " ", "%20" ) );
                ( (Approbation) sol ).setCancelledBy( approbSol.getCancelledBy() );
                ( (Approbation) sol ).setApprovalDate( approbSol.getApprovalDate() );
                ( (Approbation) sol ).setApprobAuthority( approbSol.getApprobAuthority() );

            }
        }
        catch ( Exception e )
        {
            // Any exception from the try is logged with its stack trace and rethrown wrapped,
            // including parse errors, URL building errors and failed casts, so callers see only
            // BusinessModelReaderException.
            log.error( "Parsing document error", e );
            throw new BusinessModelReaderException( e );
        }

        log.info( "Solution business object created" );
        return sol;
    }

}
