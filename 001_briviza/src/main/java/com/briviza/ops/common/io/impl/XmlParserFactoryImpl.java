/*
 * Chooses a parser for an XML document by reading the value of the first attribute named "version"
 * on any element. That value is used as the parser name for the wrapped factory. The document
 * comes either from a stream source or from the last entry of a zip archive. The SAX handler
 * throws SAXParseAttributeFoundException to stop parsing at the first match. If no element carries
 * the attribute, parsing ends normally and null is returned. Both methods are synchronized, and
 * external entity resolution is turned off before parsing.
 */
package com.briviza.ops.common.io.impl;

import com.briviza.ops.common.io.IParserFactory;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.reporting.CommonIoLoggerTracer;
import com.briviza.ops.common.io.reporting.CommonIoResource;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;

public class XmlParserFactoryImpl extends ParserFactoryProxy implements IXmlParserFactory
{
	// -----------------------------------------------------------------------
   private static final String VERSION_ATTRIBUTE_NAME = "version";
	
	// -----------------------------------------------------------------------
	public XmlParserFactoryImpl( final IParserFactory parserFactory )
	{
		this.setParserFactory( parserFactory );
	}

	// -----------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IXmlParserFactory#getParser(com.briviza.ops.common.io.IStreamSource)
	 */
	public synchronized Object getParser( final IStreamSource source )
	{
		Object result = null;
		InputStream stream = null;

		// A null source returns null without opening or parsing anything.
		if( source != null )
		{
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// A null element name matches every element, so the first element with the attribute
			// wins; for example, <config version="2"> asks the factory for the parser named "2".
			final SAXAttributeRetriever retriever = new SAXAttributeRetriever( null, VERSION_ATTRIBUTE_NAME );

			try
			{
				// do not resolve external entities
				factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
				stream = source.getInputStream();
				// Returns normally only when no version attribute exists anywhere, which leaves
				// the result null.
				factory.newSAXParser().parse( stream, retriever );
			}
			catch( final SAXParseAttributeFoundException exception )
			{
				// Exception for handling attribut found
				result = this.getParser( retriever.getAttributeValue() );
			}
			catch( final Exception exception )
			{
				CommonIoLoggerTracer.getInstance().bite( "CZ2018", null, (Object[]) null, 1, null );
				// Covers stream, parser-setup and parse failures; the cause's message is appended
				// to the resource message.
				throw new RuntimeException( CommonIoResource.getInstance().getMessage( "CZ2018", null ) + exception.getMessage(), exception );
			}
			finally
			{
				// Runs on every path; closeQuietly tolerates the null stream left when
				// getInputStream failed.
				IOUtils.closeQuietly( stream );
			}
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IXmlParserFactory#getZipParser(java.lang.String)
	 */
	public synchronized Object getZipParser( final String filePath )
	{
		
		Object result			= null;
		InputStream stream	= null;
		// Built before the try, so a null path throws NullPointerException straight from the File
		// constructor without being logged.
		final File zipFile	= new File( filePath );
		ZipFile xmlZipFile	= null;
		
		try
		{
			xmlZipFile = new ZipFile( zipFile );
			ZipEntry zipEntry = null;
			ZipEntry entryXmlLastVersion = null;
			Enumeration entries;
			
			entries = xmlZipFile.entries();
			
			// use the last entry of the archive
			while( entries.hasMoreElements() )
			{
				zipEntry = (ZipEntry) entries.nextElement();
				// Earlier entries are skipped; only the one left here is parsed.
				entryXmlLastVersion = zipEntry;
			}
			
			// An archive with no entries leaves the entry null and fails here; the outer catch
			// logs it and rethrows it.
			stream = xmlZipFile.getInputStream( entryXmlLastVersion );
			
			if(stream != null)
			{
				final SAXParserFactory factory = SAXParserFactory.newInstance();
				final SAXAttributeRetriever retriever = new SAXAttributeRetriever( null, VERSION_ATTRIBUTE_NAME );
	
				try
				{
					// do not resolve external entities
					factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
					factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
					// A RuntimeException thrown by getParser(String) in the found-attribute
					// handler below reaches the outer catch and is logged there.
					factory.newSAXParser().parse( stream, retriever );
				}
				catch( final SAXParseAttributeFoundException exception )
				{
					// Exception for handling attribut found
					result = this.getParser( retriever.getAttributeValue() );
				}
				catch( final Exception exception )
				{
					CommonIoLoggerTracer.getInstance().bite( "CZ2030", null, (Object[]) null, 1, null );
					// Caught by the outer catch below, so it is logged again and rethrown to the
					// caller.
					throw new RuntimeException( CommonIoResource.getInstance().getMessage( "CZ2030", null ) + exception.getMessage(), exception );
				}
				finally
				{
					IOUtils.closeQuietly( stream );
				}
			}
			
		}
		catch( final Exception exception )
		{
			// Every failure in this method, including a missing file, is logged and rethrown to
			// the caller.
			CommonIoLoggerTracer.getInstance().error( "CZ2030", null, (Object[]) null, 1, exception );
			// RuntimeExceptions, including the CZ2030 one from the inner catch, pass through
			// unchanged so their message is not prefixed twice; checked exceptions such as
			// ZipException or IOException are wrapped.
			throw exception instanceof RuntimeException ? (RuntimeException) exception
				: new RuntimeException( CommonIoResource.getInstance().getMessage( "CZ2030", null ) + exception.getMessage(), exception );
		}
		finally
		{
			// Closes the archive on every path; it is still null when the ZipFile constructor
			// failed, which closeQuietly tolerates.
			IOUtils.closeQuietly( xmlZipFile );
		}
			
		return result;
	}
}
