package com.briviza.ops.ct.dao.manual.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.ct.dao.manual.IGdusDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.io.manual.IGdusReader;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Data access object which is able to load data from a given {@link IStreamSource}.
 * 
 */
public class GdusDaoImpl extends AbstractXmlBasedDao implements IGdusDao {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection getGdus() {
		// Check stream source
		IStreamSource streamSource = checkStreamSource();

		// Null until the source is opened; closeQuietly in the finally block ignores null.
		InputStream in = null;
		try {
			// Initialize parser
			IGdusReader reader = (IGdusReader) checkXmlParserFactory().getParser(getStreamSource());

			// Open gdu stream source
			in = streamSource.getInputStream();

			// Read input stream
			return reader.read(in);

		} catch (Exception e) {
			// Bite
			Object[] args = { streamSource.getName() };
			// Every failure, including failure to find a parser, is logged under FD2010 with the
			// source name.
			CtDaoLoggerTracer.getInstance().bite("FD2010", null, args, ILogger.INTERNAL_CONTEXT, e);

			// Throw exception
			String message = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2010"), args);
			// Rethrown as a plain RuntimeException, not a ManualException.
			throw new RuntimeException(message, e);
		} finally {
			// Close gdu stream source
			IOUtils.closeQuietly(in);
		}
	}
}
