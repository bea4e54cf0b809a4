/*
 * Reads the service bulletin list once from an XML stream and keeps it for later calls. The
 * constructor stores the parser factory and stream source in the inherited AbstractXmlBasedDao
 * state, and getServiceBulletinList then asks the factory for a parser for that stream and caches
 * what it reads. Any failure while reading is logged under message key FD2013 with the stream name
 * and rethrown as ServiceBulletinListException.
 */
package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinListDao;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinListException;
import com.briviza.ops.ct.io.serviceBulletin.IServiceBulletinListReader;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;

import java.text.MessageFormat;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * ServiceBulletinDao implementation.
 * 
 */
public class ServiceBulletinListDaoImpl extends AbstractXmlBasedDao implements IServiceBulletinListDao {

	/**
	 * Internal list of service bulletins
	 */
	private IServiceBulletinList serviceBulletinList;

	/**
	 * Constructor.
	 * @param parserFactory the parser factory
	 * @param streamSource the stream source
	 */
	public ServiceBulletinListDaoImpl(IXmlParserFactory parserFactory, IStreamSource streamSource) {
		setXmlParserFactory(parserFactory);
		setStreamSource(streamSource);		
	}

	/**
	 * Lazy initialization
	 */
	@Override
	public IServiceBulletinList getServiceBulletinList() {
		// If the reader returns null the cache stays empty, so the next call reads the stream
		// again.
		if (serviceBulletinList == null) {
			serviceBulletinList = read();
		}
		return serviceBulletinList;
	}

	/**
	 * Request file content to extract Service Bulletin list
	 * @return the service bulletin list read from the stream source
	 */
	@SuppressWarnings("deprecation")
	private IServiceBulletinList read() {
		try {
			// The stream source is used twice, once for the factory to pick a parser and once for
			// that reader to read from; a parser that is not an IServiceBulletinListReader fails
			// the cast and lands in the catch below.
			return ((IServiceBulletinListReader)getXmlParserFactory().getParser(getStreamSource())).read(getStreamSource());
		} catch (Exception e) {
			Object[] insets = {getStreamSource().getName()};
			CtDaoLoggerTracer.getInstance().bite("FD2013", (String)null, insets, ILogger.INTERNAL_CONTEXT, e);
			String message = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2013"), insets);			
			throw new ServiceBulletinListException(message, e);
		}
	}

}
