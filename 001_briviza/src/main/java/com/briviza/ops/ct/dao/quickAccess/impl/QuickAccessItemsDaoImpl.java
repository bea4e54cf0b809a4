/*
 * Loads quick access items from XML, either from a named classpath resource or from the last entry
 * of an imported zip file. Each method gets a reader from the inherited XML parser factory and
 * passes it the previewMode flag unchanged. On any failure the methods log a message code with a
 * file name, then rethrow as a RuntimeException carrying the same localized text. Streams are
 * closed in finally blocks.
 */
package com.briviza.ops.ct.dao.quickAccess.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.dao.quickAccess.IQuickAccessItemsDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.domain.quickAccess.IQuickAccessItem;
import com.briviza.ops.ct.io.QuickAccess.IQuickAccessItemsReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * to access to all quick access items.
 * 
 */
public class QuickAccessItemsDaoImpl extends AbstractXmlBasedDao implements IQuickAccessItemsDao {

	/** the name of the quick access file. */
	private final String QUICK_ACCESS_FILE_NAME = "\\QuickAccess\\QuickAccess.xml";

	/*
	 * (non-Javadoc)
	 * @see IQuickAccessItemsDao#getQuickAccessItems(java.lang.String, boolean)
	 */
	@Override
	public Collection<IQuickAccessItem> getQuickAccessItems(final String quickAccessFileName, final boolean previewMode) {

		// The stream source is built from the argument on every call, so this method never uses a
		// stream source held by the base DAO.
		IStreamSource source = new ClasspathStreamSource(quickAccessFileName);

		InputStream inputStream = null;

		try {
			// The factory chooses the reader from the source, and the result is cast to the quick
			// access reader type.
			IQuickAccessItemsReader reader = (IQuickAccessItemsReader) checkXmlParserFactory().getParser(source);

			inputStream = source.getInputStream();
			return reader.read(inputStream, previewMode);
		}
		catch (Exception exception) {
			// Every Exception, including a failed cast, is logged under FD4001 with the source
			// name and then wrapped.
			CtDaoLoggerTracer.getInstance().error("FD4001", null, new Object[]{source.getName()}, ILogger.INTERNAL_CONTEXT, exception);
			String message = CtDaoResource.getInstance().getMessage("FD4001", new Object[] { source.getName() });
			throw new RuntimeException(message, exception);
		}
		finally {
			// closeQuietly ignores a null stream, so this also covers a failure before the stream
			// was opened.
			IOUtils.closeQuietly(inputStream);
		}
	}
	
	/**
	 * @see IQuickAccessItemsDao#getImportQuickAccessItems(String, boolean)
	 */
	@Override
	public Collection<IQuickAccessItem> getImportQuickAccessItems(final String importedFileName, final boolean previewMode) {
		
		InputStream in = null;
		ZipFile zipFile = null;
		// This source is never read. It only supplies the name shown in the FD3001 log entry and
		// message.
		IStreamSource source = new ClasspathStreamSource(importedFileName + QUICK_ACCESS_FILE_NAME);
		
		try {
			// 1) Read the zip file and take its last entry
			File importedZipFile = new File(importedFileName); 
			zipFile = new ZipFile(importedZipFile);
			
			// The loop keeps only the last entry in enumeration order. For entries a.xml then
			// b.xml, only b.xml is read.
			Enumeration en = zipFile.entries();
			ZipEntry entry = null;
			while(en.hasMoreElements()) {
				entry = (ZipEntry) en.nextElement();
			}
			
			in = zipFile.getInputStream(entry);
			
			// 2) Read the entry inputStream
			IQuickAccessItemsReader reader = (IQuickAccessItemsReader) checkXmlParserFactory().getZipParser(importedFileName);
			// Unlike the classpath case, the reader comes from getZipParser with the zip file
			// name.
			Collection<IQuickAccessItem> listItems = reader.read(in, previewMode);
			
			// 3) return list of quick access items
			zipFile.close();
			// On success, both resources are closed here before returning. The finally block
			// closes them again on every path.
			in.close();
			return listItems;
		}
		catch (Exception exception) {
			// Any failure in opening, reading or parsing the zip is reported under FD3001.
			CtDaoLoggerTracer.getInstance().error("FD3001", null, new Object[]{source.getName()}, ILogger.INTERNAL_CONTEXT, exception);
			String message = CtDaoResource.getInstance().getMessage("FD3001", new Object[] { source.getName() });
			throw new RuntimeException(message, exception);
		}
		finally {
			IOUtils.closeQuietly(in);
			// zipFile stays null if the ZipFile constructor threw, so only a file that was
			// actually opened gets closed.
			if (zipFile != null) {
				try {
					zipFile.close();
				}
				catch (IOException ignored) {
					// nothing more can be done here
				}
			}
		}
	}
}
