/*
 * Reads the service bulletin formulas once from an XML stream source into a map keyed by formula
 * id, then answers single-id lookups from that cached map. The single lookup fills the cache
 * through the bulk read, so both methods share one load. If the load fails, it is logged and
 * wrapped, and the cache stays null.
 */
package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinFormulasDao;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinFormulasException;
import com.briviza.ops.ct.io.serviceBulletin.IServiceBulletinFormulasReader;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * @see IServiceBulletinFormulasDao
 */
public class ServiceBulletinFormulasDaoImpl extends AbstractXmlBasedDao implements IServiceBulletinFormulasDao {

	/** internal cache. */
	private Map cache;

	/**
	 * Default Constructor
	 */
	public ServiceBulletinFormulasDaoImpl() {
		// This constructor leaves the stream source and parser factory unset. They must be
		// supplied through the inherited setters before the first read.
		super();
	}

	/**
	 * Constructor filling the streamSource and parserFactory
	 */
	public ServiceBulletinFormulasDaoImpl(IXmlParserFactory xmlParserFactory, ClasspathStreamSource streamSource) {
		// Only a classpath stream source is accepted here.
		super();
		setStreamSource(streamSource);
		setXmlParserFactory(xmlParserFactory);
	}

	/*
	 * (non-Javadoc)
	 * @see IServiceBulletinFormulasDao#getServiceBulletinFormula(java.lang.String)
	 */
	@Override
	public IServiceBulletinFormula getServiceBulletinFormula(String formulaId) throws ServiceBulletinFormulasException {
		// Cache is empty, we need to read the data source.
		if (cache == null) {
			// getServiceBulletinFormulas stores the map in cache itself. This assignment stores
			// the same map again.
			cache = getServiceBulletinFormulas();
		}

		// The value is cast to a formula. For an id not in the map, the result is whatever the
		// reader's map returns for a missing key.
		return (IServiceBulletinFormula) cache.get(formulaId);

	}

	@Override
	public Map getServiceBulletinFormulas() {

		// Cache is empty, we need to read the data source.
		if (cache == null) {

			// The source is resolved only on the first load.
			IStreamSource streamSource = checkStreamSource();

			InputStream inputStream = null;

			try {
				// Se récupère le reader xml.
				IServiceBulletinFormulasReader reader = (IServiceBulletinFormulasReader) checkXmlParserFactory().getParser(streamSource);

				// Parse le fichier xml.
				inputStream = streamSource.getInputStream();
				// cache is assigned only when read returns normally, so a failed parse lets the
				// next call retry.
				cache = reader.read(inputStream);

			}
			catch (Exception exception) {
				// The stream name is both the log argument and the message placeholder, and the
				// error is reported under code FD2014.
				Object[] args = new Object[1];
				args[0] = streamSource.getName();
				CtDaoLoggerTracer.getInstance().bite("FD2014", null, args, ILogger.INTERNAL_CONTEXT, exception);

				String message = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2014"), args);
				throw new ServiceBulletinFormulasException(message, exception);
			}
			finally {
				IOUtils.closeQuietly(inputStream);
			}
		}
		// Callers receive the cached map itself, so every caller shares the same map.
		return cache;
	}
}
