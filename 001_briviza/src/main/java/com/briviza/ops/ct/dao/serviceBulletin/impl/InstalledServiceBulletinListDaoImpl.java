/*
 * Lazily reads the installed service bulletin list from the configured stream source and caches
 * it. Before caching, it checks that the list belongs to the management list supplied by another
 * DAO. The two DAOs reference each other, and that link is injected through a setter after
 * construction. A failed load leaves nothing cached, so the next call tries again.
 */
package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.dao.serviceBulletin.IInstalledServiceBulletinListDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinManagementListDao;
import com.briviza.ops.ct.dao.serviceBulletin.InstalledServiceBulletinListException;
import com.briviza.ops.ct.domain.serviceBulletin.IInstalledServiceBulletinList;
import com.briviza.ops.ct.io.serviceBulletin.IInstalledServiceBulletinListReader;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;

import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

public class InstalledServiceBulletinListDaoImpl extends AbstractXmlBasedDao implements IInstalledServiceBulletinListDao {
	/** The bidirectional dependancy. */
	private IServiceBulletinManagementListDao serviceBulletinManagementListDao;
	/**
	 * This field is null until a load succeeds, and it is reset to null on any failure.
	 */
	private IInstalledServiceBulletinList cache;

	/**
	 * The parser factory and stream source are stored through the inherited setters. The
	 * management list DAO must still be set before the first get.
	 */
	public InstalledServiceBulletinListDaoImpl(IXmlParserFactory xmlParserFactory, IStreamSource streamSource) {
		super();

		setXmlParserFactory(xmlParserFactory);
		setStreamSource(streamSource);
	}

	@Override
	public IInstalledServiceBulletinList getInstalledServiceBulletinList() throws InstalledServiceBulletinListException {
		// The first successful call does the work. Later calls return the same object without
		// reading again.
		if (cache == null) {
			IStreamSource streamSource = checkStreamSource();

			InputStream inputStream = null;

			try {
				// Se récupère le reader xml.
				IInstalledServiceBulletinListReader reader = (IInstalledServiceBulletinListReader) checkXmlParserFactory().getParser(streamSource);

				// Parse le fichier xml.
				inputStream = streamSource.getInputStream();
				// The cache is assigned before validation. The catch block clears it, so a list
				// whose id failed the check is never returned.
				cache = reader.read(inputStream);

				//recupere la sbml
				IServiceBulletinManagementList serviceBulletinManagementList =  serviceBulletinManagementListDao.getServiceBulletinManagementList();
				
				//vérifie la sbml
				IOUtils.closeQuietly(inputStream);
				// The first read consumed the stream, so a fresh one is opened to read the
				// management list id from the same file.
				inputStream =  streamSource.getInputStream();
				// If the management list DAO was never set, or the id is null, the resulting
				// NullPointerException is also caught and reported as FD2013.
				if (!reader.readSBMLId(inputStream).equals(serviceBulletinManagementList.getId())){
					throw new Exception("The id of the sbml doesn't correspond to the id of the installedSBLs");
				}
				// The management list is linked only after the ids match.
				cache.setServiceBulletinManagementList(serviceBulletinManagementList);

			}
			catch (Exception exception) {
				cache = null;
				Object[] args = new Object[1];
				args[0] = streamSource.getName();
				// The failure is logged under FD2013 with the stream name. The same argument array
				// then fills the placeholder in the formatted message.
				CtDaoLoggerTracer.getInstance().bite("FD2013", null, args, ILogger.INTERNAL_CONTEXT, exception);

				String message = MessageFormat.format(CtDaoResource.getInstance().getMessage("FD2013"), args);
				throw new InstalledServiceBulletinListException(message, exception);
			}
			finally {
				IOUtils.closeQuietly(inputStream);
			}
		}
		return cache;

	}

	/**
	 * This setter must be called before getInstalledServiceBulletinList; without it, loading
	 * always fails.
	 */
	@Override public void setServiceBulletinManagementListDao(IServiceBulletinManagementListDao serviceBulletinManagementListDao) {
		this.serviceBulletinManagementListDao = serviceBulletinManagementListDao;
	}

	
}
