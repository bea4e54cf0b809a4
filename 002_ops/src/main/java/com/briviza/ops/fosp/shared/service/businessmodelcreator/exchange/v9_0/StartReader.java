/*
 * Builds an IStart by checking that the given XML file exists, parsing it with a validating
 * StartParser, logging each step and wrapping any failure in BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.start.IStart;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.IStartReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser.StartParser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StartReader implements IStartReader
{
    private static Log log = LogFactory.getLog( StartReader.class );

    /**
     * Replaced on every createStart call and holds only the latest call's parser.
     */
    private StartParser parser;

    @Override
    public IStart createStart( String startFileName ) throws BusinessModelReaderException
    {
        log.info( "Creating Start business object ..." );

        File startFile = new File( startFileName );
        // A missing file is reported with its absolute path before any parser is created.
        if ( !startFile.exists() )
        {
            throw new BusinessModelReaderException( "File not found " + startFile.getAbsolutePath() );
        }

        IStart start;
        try
        {
            parser = new StartParser();
            parser.setValidating( true );

            parser.setErrorHandler( new SimpleErrorHandler() );

            log.info( "Parse XML file " + startFile.getPath() );
            // File.toURL leaves spaces unescaped, so each space becomes %20 before the parser
            // opens the URL. The result is cast to IStart, and a result of any other type fails
            // here and is wrapped below.
            start = (IStart) parser.fromXML( startFile.toURL().toExternalForm().replaceAll( " ", "%20" ) );

        }
        catch ( Exception e )
        {
            // Every exception, a failed cast included, is logged and rethrown as
            // BusinessModelReaderException.
            log.error( "Parsing document error", e );
            throw new BusinessModelReaderException( e );
        }

        log.info( "Start business object created" );
        return start;
    }

}
