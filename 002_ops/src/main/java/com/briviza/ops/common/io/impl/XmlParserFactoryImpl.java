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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * The Class XmlParserFactoryImpl.<br/>
 * This class reads the xml stream with a SAX handler to retrieve the first "version" attribute; the parsing is stopped with a SAXParseAttributeFoundException as soon as the version is found, and the parser for that version is returned.
 */
public class XmlParserFactoryImpl extends ParserFactoryProxy implements IXmlParserFactory {

	private static final String VERSION_ATTRIBUTE_NAME = "version";

	/**
	 * Instantiates a new Xml parser factory impl.
	 * 
	 * @param factory
	 */
	public XmlParserFactoryImpl(final IParserFactory factory) {
		setParserFactory(factory);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IXmlParserFactory#getParser(com.briviza.ops.common.io.IStreamSource)
	 */
	@Override
	public synchronized Object getParser(final IStreamSource streamSource) {
		// Stays null for a null source or a document with no version attribute.
		Object parser = null;
		InputStream in = null;

		if (streamSource != null) {
			// A new SAX factory per call; the features below turn off external entities and
			// external DTD loading so reading the version fetches nothing else.
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (final Exception e) {
				// the parser does not support these features: keep its defaults
			}
			// A null element name matches the first version attribute on any element, in document
			// order.
			final SAXAttributeRetriever saxRetriever = new SAXAttributeRetriever(null, VERSION_ATTRIBUTE_NAME);
			// Only the found-attribute exception leads to a parser lookup; errors thrown by that
			// lookup propagate unchanged, since sibling catch clauses do not cover each other.
			try {
				in = streamSource.getInputStream();
				final SAXParser saxParser = factory.newSAXParser();
				// Normal completion means no version attribute was found.
				saxParser.parse(in, saxRetriever);

			} catch (final SAXParseAttributeFoundException e) {
				// CHECKSTYLE:OFF
				final String version = saxRetriever.getAttributeValue();
				// CHECKSTYLE:ON

				parser = getParser(version);
			} catch (final Exception e) {
				// Any other failure, such as unreadable input or malformed XML before a version
				// attribute, is reported as CZ2018.
				CommonIoLoggerTracer.getInstance().bite("CZ2018", null, null, ILogger.INTERNAL_CONTEXT, null);

				final String message = CommonIoResource.getInstance().getMessage("CZ2018", null) + e.getMessage();
				throw new RuntimeException(message, e);
			} finally {
				// Runs on every path, including the deliberate abort.
				IOUtils.closeQuietly(in);
			}
		}

		return parser;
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
		// A null path throws here, before the catch-all below.
		final File zipFile	= new File( filePath );
		ZipFile xmlZipFile	= null;
		
		try
		{
			xmlZipFile = new ZipFile( zipFile );
			ZipEntry zipEntry = null;
			// Selection is by position in the archive, not by name: entries a.xml then b.xml pick
			// b.xml.
			ZipEntry entryXmlLastVersion = null;
			Enumeration entries;
			
			entries = xmlZipFile.entries();
			
			// use the last entry of the archive
			while( entries.hasMoreElements() )
			{
				zipEntry = (ZipEntry) entries.nextElement();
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
					factory.newSAXParser().parse( stream, retriever );
				}
				catch( final SAXParseAttributeFoundException exception )
				{
					// Exception for handling attribut found
					result = this.getParser( retriever.getAttributeValue() );
				}
				catch( final Exception exception )
				{
					CommonIoLoggerTracer.getInstance().bite( "CZ2030", null, (Object[]) null, ILogger.INTERNAL_CONTEXT, null );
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
			CommonIoLoggerTracer.getInstance().error( "CZ2030", null, (Object[]) null, ILogger.INTERNAL_CONTEXT, exception );
			throw exception instanceof RuntimeException ? (RuntimeException) exception
				: new RuntimeException( CommonIoResource.getInstance().getMessage( "CZ2030", null ) + exception.getMessage(), exception );
		}
		finally
		{
			// Closing the archive also invalidates any entry stream still open.
			IOUtils.closeQuietly( xmlZipFile );
		}
			
		return result;
	}
}
