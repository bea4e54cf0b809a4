/*
 * Command-line entry point that checks a directory against stored hash codes and turns the result
 * into the process exit code. main parses the arguments, loads a config file if one applies, and
 * handles -help, -verbose and -version. If -dir is present, it loads the hash codes named by
 * -name, verifies the directory, optionally saves a report, and exits with the status from
 * getCheckInfo. The IVerify it uses is the VerifyImpl handed to AbstractTool by the constructor
 * and read back by getVerify. An Exception thrown anywhere in main is logged as severe and ends
 * the process with -1.
 */
package com.briviza.ops.hashpack.tool;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.hashpack.api.impl.VerifyImpl;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Tool used to verify hashcode for a directory
 * 
 */
public class VerifyTool extends AbstractTool
{
    /**
     * The logger
     */
    private static Logger LOGGER = Logger.getLogger( "log.hashpack" ) ;

    /**
    * The main method
    * 
    * @param args
    *           command line arguments
    */
    public static void main( String[] args )
    {
        int status = 0 ;

        try
        {
            // Create the tool
            VerifyTool tool = new VerifyTool() ;

            // Get the parser for command line arguments
            IArgumentParser parser = tool.getArgumentParser() ;
            parser.parseCommandLine( args ) ;

            // Configure defaults loggers
            String[] dir = parser.getArgumentValues( "-dir" ) ;
            String[] conf = parser.getArgumentValues( "-conf" ) ;

            // The default config file is used only when both -dir and -conf are absent, so a run
            // with -dir alone loads no config.
            if( ( dir == null ) && ( conf == null ) )
            {
                conf = new String[]{"hashpack.cfg"} ;
            }

            setLoggerLevel( Level.ALL ) ;

            // Configure defaults internal parameters
            if( conf != null )
            {
                try
                {
                    // Only the first -conf value is read, and a load failure is logged as a
                    // warning without stopping the run.
                    parser.loadConfig( new File( conf[0] ) ) ;
                }
                catch( Exception e )
                {
                    if( LOGGER.isLoggable( Level.WARNING ) )
                    {
                        String pattern = Resources.getErrorResource().getString( "hashpack-err-019" ) ;
                        String message = MessageFormat.format( pattern, e.getMessage() ) ;
                        LOGGER.log( Level.WARNING, message ) ;
                    }
                }
            }

            // Is the "help" argument is present ?
            boolean help = parser.getArgumentValues( "-help" ) != null ;

            if( help )
            {
                printHelp( "com/briviza/ops/hashpack/tool/verify-help.properties" ) ;
                // Help exits with 0 before verbose, version or verification are handled.
                System.exit( 0 ) ;
            }

            // Is the "verbose" argument is present ?
            boolean verbose = parser.getArgumentValues( "-verbose" ) != null ;

            setVerbose( verbose ) ;

            // Is the "version" argument is present ?
            boolean version = parser.getArgumentValues( "-version" ) != null ;

            if( version )
            {
                String message = Resources.getMessageResource().getString( "hashpack-014" ) ;
                // Printing the version does not end the run, so verification still follows if -dir
                // is set.
                tool.printVersion( message ) ;
            }

            // Get the main information
            dir = parser.getArgumentValues( "-dir" ) ;

            // -dir is read again after loadConfig, so this sees the parser's state once the config
            // file has been applied.
            if( dir != null )
            {
                // Setup arguments
                IVerify verify = tool.getVerify() ;

                File directory = new File( dir[0] ) ;

                ToolSet.checkIsDirectory( directory ) ;
                ToolSet.checkCanRead( directory ) ;

                // -name must accompany -dir: the earlier null checks show a missing argument
                // yields null, so indexing it throws, and the outer catch exits with -1.
                String name = parser.getArgumentValues( "-name" )[0] ;
                boolean saveReport = parser.getArgumentValues( "-report" ) != null ;

                // Verify the hash codes
                IHashCodes hashcode = verify.loadHashCodes( directory, name ) ;

                IReport report = verify.verify( hashcode, directory ) ;

                // Save the report
                if( saveReport )
                {
                    // Write access is checked only when a report is to be saved, so a read-only
                    // directory can still be verified.
                    ToolSet.checkCanWrite( directory ) ;

                    verify.saveReport( report, directory, name ) ;
                }

                status = getCheckInfo( report ) ;
            }
        }
        catch( Exception e )
        {
            if( LOGGER.isLoggable( Level.SEVERE ) )
            {
                String pattern = Resources.getErrorResource().getString( "hashpack-err-020" ) ;
                String message = MessageFormat.format( pattern, e.getMessage() ) ;
                LOGGER.log( Level.SEVERE, message ) ;
            }
            System.exit( -1 ) ;
        }

        // Without -dir, status keeps its initial 0, so help-less runs with no directory also exit
        // 0.
        System.exit( status ) ;
    }

    /**
    * Defines the exit code for the program : 0 : check OK 1 : check failed 2 :
    * check not done 
    */
    private static int getCheckInfo( IReport report )
    {
        int status ;

        // A null report means no check was done and maps to 2; otherwise success gives 0 and
        // failure gives 1.
        if( report == null )
        {
            status = 2 ;
        }
        else
        {
            if( report.isSuccessfull() )
            {
                status = 0 ;
            }
            else
            {
                status = 1 ;
            }
        }

        return status ;
    }

    public VerifyTool()
    {
        super( new VerifyImpl() ) ;
    }

    /**
     * @return the verify
     */
    public IVerify getVerify()
    {
        // The cast relies on the constructor having passed a VerifyImpl to AbstractTool.
        return (IVerify) getTool() ;
    }
}
