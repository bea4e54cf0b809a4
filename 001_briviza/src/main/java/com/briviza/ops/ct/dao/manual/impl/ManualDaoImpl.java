package com.briviza.ops.ct.dao.manual.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.dao.manual.IManualDao;
import com.briviza.ops.ct.dao.manual.ManualException;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.io.manual.IManualReader;
import com.briviza.ops.ct.shared.domain.manual.IManual;

import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Data access object which is able to load data from a given {@link IStreamSource}.
 * 
 */
public class ManualDaoImpl extends AbstractXmlBasedDao implements IManualDao {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IManual getManual() {
		// Check stream source
		IStreamSource streamSource = checkStreamSource();

		InputStream in = null;
		// The first stream is closed and the source reopened before parsing, so the reader starts
		// from a fresh stream.
		try {
			// Open manual stream source
			in = streamSource.getInputStream();

			// Initialize parser
			IManualReader reader = (IManualReader) checkXmlParserFactory().getParser(streamSource);
			// AFM mode comes from the current session and must be set before read. When this DAO
			// sits behind CacheableManualDao, a later mode change takes effect only after clear().
			reader.setAfmMode(FoctSession.getCurrentSession().isAfmMode());
			// Close the first stream before reopening the source
			IOUtils.closeQuietly(in);
			in = streamSource.getInputStream();

			// Parse input stream
			return reader.read(in);

		} catch (Exception e) {
			// Bite
			Object[] args = { streamSource.getName() };
			// Every failure is logged under FD2002 with the source name, then wrapped in a
			// ManualException.
			CtDaoLoggerTracer.getInstance().bite("FD2002", null, args, ILogger.INTERNAL_CONTEXT, e);

			// Throw exception
			String message = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2002"), args);
			throw new ManualException(message, e);
		} finally {
			// Close manual stream source
			IOUtils.closeQuietly(in);
		}
	}
}
