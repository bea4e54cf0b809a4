/*
 * Reads the service bulletin management list from an XML stream on every call, with no caching.
 * The constructor stores the parser factory and stream source in the inherited AbstractXmlBasedDao
 * state. getServiceBulletinManagementList fetches both through the inherited check methods, picks
 * a reader for the stream, opens the stream and hands it to the reader. IO and runtime failures
 * are logged under key FD2013 with the stream name and wrapped in ServiceBulletinListException,
 * and the stream is closed in every case.
 */
package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinManagementListDao;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinListException;
import com.briviza.ops.ct.io.serviceBulletin.IServiceBulletinManagementListReader;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Service bulletin management list DAO implementatin.
 * 
 */
public class ServiceBulletinManagementListDaoImpl extends AbstractXmlBasedDao implements IServiceBulletinManagementListDao {
	/**
	 * ServiceBulletinManagementListDaoImpl constructor
	 * @param parserFactory
	 * @param streamSource
	 */
	public ServiceBulletinManagementListDaoImpl(IXmlParserFactory parserFactory, IStreamSource streamSource) {
		setXmlParserFactory(parserFactory);
		setStreamSource(streamSource);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinManagementListDao#getServiceBulletinManagementList()
	 */
	@Override
	public IServiceBulletinManagementList getServiceBulletinManagementList() {
		// Fetched before the try so its name is available to both catch blocks.
		IStreamSource streamSource = checkStreamSource();
		// Starts as null so the finally block can close quietly even when the failure happens
		// before the stream is opened.
		InputStream streamIn = null;
		try {
			// The parser is chosen before the stream is opened, so a failed lookup or cast leaves
			// streamIn null.
			IServiceBulletinManagementListReader reader = (IServiceBulletinManagementListReader) checkXmlParserFactory().getParser(streamSource);
			streamIn = streamSource.getInputStream();
			return reader.read(streamIn);
		} catch (final IOException ioExcep) {
			final Object[] insets = { streamSource.getName() };
			CtDaoLoggerTracer.getInstance().bite("FD2013", (String) null, insets, ILogger.INTERNAL_CONTEXT, ioExcep);
			final String message = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2013"), insets);
			throw new ServiceBulletinListException(message, ioExcep);
		} catch (final RuntimeException runtimeException) {
			final Object[] insets = { streamSource.getName() };
			CtDaoLoggerTracer.getInstance().bite("FD2013", (String) null, insets, ILogger.INTERNAL_CONTEXT, runtimeException);
			final String message = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2013"), insets);
			throw new ServiceBulletinListException(message, runtimeException);
		} finally {
			IOUtils.closeQuietly(streamIn);
		}
	}
}
