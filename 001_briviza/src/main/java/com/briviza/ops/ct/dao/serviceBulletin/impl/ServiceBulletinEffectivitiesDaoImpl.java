/*
 * Lazily reads the service bulletin effectivity list from the configured stream source and caches
 * it. Before parsing, the reader is given effectivity groups and formulas from two injected DAOs,
 * plus the manual unique key. Both DAOs must therefore be set before the first call. A failed load
 * leaves the cache null, so a later call retries.
 */
package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.ct.dao.effectivity.IEffectivityGroupsDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinEffectivitiesDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinFormulasDao;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinEffectivitiesException;
import com.briviza.ops.ct.io.serviceBulletin.IServiceBulletinEffectivitiesReader;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

public class ServiceBulletinEffectivitiesDaoImpl extends AbstractXmlBasedDao implements IServiceBulletinEffectivitiesDao {
	
	/**
	 * This field is null until a read succeeds. Once set, the same list is returned on every later
	 * call.
	 */
	private List cache;
	private IEffectivityGroupsDao effectivityGroupsDao;
	private IServiceBulletinFormulasDao sbFormulasDao;
	/**
	 * The key is handed to the reader before each read; it is not used elsewhere here.
	 */
	private String manualUniqueKey;

	/**
	 * The DAO setters are not called here, so both dependencies stay null until they are injected.
	 */
	public ServiceBulletinEffectivitiesDaoImpl(IXmlParserFactory xmlParserFactory, IStreamSource streamSource, String manualUniqueKey) {
		super();
		setXmlParserFactory(xmlParserFactory);
		setStreamSource(streamSource);
		setManualUniqueKey(manualUniqueKey);
	}
	
	public IEffectivityGroupsDao getEffectivityGroupsDao() {
		return effectivityGroupsDao;
	}

	public IServiceBulletinFormulasDao getSbFormulasDao() {
		return sbFormulasDao;
	}

	@Override
	public List getServiceBulletinInvEffectivity() {
		if (cache == null) {
			IStreamSource streamSource = checkStreamSource();

			InputStream inputStream = null;

			try {
				// creates parser.
				IServiceBulletinEffectivitiesReader reader = (IServiceBulletinEffectivitiesReader) checkXmlParserFactory().getParser(streamSource);

				// read the xml.
				inputStream = streamSource.getInputStream();
				
				// The stream is already open at this point. If either DAO is missing or throws,
				// the exception is reported as FD2014 and the finally block closes the stream.
				reader.setEffectivityGroupsCollection(effectivityGroupsDao.getEffectivityGroups());
				reader.setServiceBulletinFormulas(sbFormulasDao.getServiceBulletinFormulas());
				// All three reader inputs must be set before read, because they are applied while
				// parsing.
				reader.setManualUniqueKey(getManualUniqueKey());
				
				// cache is assigned only if read returns normally, so a parse failure leaves it
				// null.
				cache = reader.read(inputStream);
			}
			catch (Exception exception) {
				// The stream name fills the single placeholder of the FD2014 message. It is used
				// for both the log entry and the exception.
				Object[] args = new Object[1];
				args[0] = streamSource.getName();
				CtDaoLoggerTracer.getInstance().bite("FD2014", null, args, ILogger.INTERNAL_CONTEXT, exception);

				String message = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2014"), args);
				throw new ServiceBulletinEffectivitiesException(message, exception);
			}
			finally {
				// closeQuietly tolerates a stream that was never opened.
				IOUtils.closeQuietly(inputStream);
			}
		}
		return cache;
	}

	@Override
	public void setEffectivityGroupsDao(IEffectivityGroupsDao effectivityGroupsDao) {
		this.effectivityGroupsDao = effectivityGroupsDao;
	}

	@Override
	public void setServiceBulletinFormulasDao(
			IServiceBulletinFormulasDao sbFormulasDao) {
		this.sbFormulasDao = sbFormulasDao;
		
	}
	
	public String getManualUniqueKey() {
		return manualUniqueKey;
	}

	public void setManualUniqueKey(String manualUniqueKey) {
		this.manualUniqueKey = manualUniqueKey;
	}
	

	
}
