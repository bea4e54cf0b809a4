/*
 * Stores the service bulletin management list and the installed bulletin list as XML files, one
 * pair per aircraft type, under the session's SBML folder. Each file is written in three phases so
 * that an interrupted write can be rolled back. A write copies the current file to a "-persisted"
 * backup and deletes the original, then writes the new content, then deletes the backup. The
 * private file lookups resolve each path once, first restoring any leftover backup over the main
 * file, and cache the result. Reads parse whatever file that lookup returns.
 */
package com.briviza.ops.ct.service.serviceBulletin;

import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.dao.serviceBulletin.IInstalledServiceBulletinListDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinManagementListDao;
import com.briviza.ops.ct.dao.serviceBulletin.InstalledServiceBulletinListException;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinListException;
import com.briviza.ops.ct.dao.serviceBulletin.impl.InstalledServiceBulletinListDaoHelper;
import com.briviza.ops.ct.dao.serviceBulletin.impl.InstalledServiceBulletinListDaoImpl;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinManagementListDaoAdapter;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinManagementListDaoHelper;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinManagementListDaoImpl;
import com.briviza.ops.ct.domain.serviceBulletin.IInstalledServiceBulletinList;
import com.briviza.ops.ct.domain.serviceBulletin.impl.InstalledServiceBulletinListImpl;
import com.briviza.ops.ct.io.serviceBulletin.IInstalledServiceBulletinListWriter;
import com.briviza.ops.ct.io.serviceBulletin.IServiceBulletinManagementListWriter;
import com.briviza.ops.ct.io.serviceBulletin.v1_0.InstalledServiceBulletinListWriterImpl;
import com.briviza.ops.ct.io.serviceBulletin.v1_0.ServiceBulletinManagementListWriterImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class SBMLThreePhasesPersistor implements IServiceBulletinManagementListDao, IInstalledServiceBulletinListDao {

	/**
	 * Either injected through the setter or chosen lazily by getServiceBulletinManagementListDao.
	 * Once set it is kept, and the installed-list reader is wired to it.
	 */
	private IServiceBulletinManagementListDao sbmlDao;

	/**
	 * Part of every file name, so the empty default gives "sbml_.xml". It must be set before the
	 * first path lookup, because the cached File objects keep the name that was built at that
	 * time.
	 */
	private String aircraftType = "";

	public static final String AIRCRAFT_SEPARATOR = "_";

	public static final String PERSISTED_FILE_SUFFIX = "-persisted";

	public static final String FILE_EXTENSION = ".xml";

	public static final String SBML_FILE_NAME = "sbml";

	public static final String INSTALLED_SBL_FILE_NAME = "installedSBLs";

	private static final String PATH_SEPARTOR = "\\";

	private File installedSBLsCurrentFile;

	private File sbmlCurrentFile;

	/**
	 * Returns true only when both files exist. If exactly one exists, the pair is treated as
	 * inconsistent and that file is deleted, so neither file is left and the result is false. If
	 * neither exists, it simply returns false.
	 */
	public boolean checkExistence() throws IOException {
		boolean result = false;

		if (getSBMLfile().exists() && getInstalledSBLsfile().exists()) {
			result = true;
		} else if (getSBMLfile().exists() || getInstalledSBLsfile().exists()) {
			cleanSBFiles();
		}
		return result;
	}

	public void cleanSBFiles() throws IOException {
		if (getInstalledSBLsfile().exists()) {
			FileUtils.forceDelete(getInstalledSBLsfile());
		}
		if (getSBMLfile().exists()) {
			FileUtils.forceDelete(getSBMLfile());
		}
	}

	public void setAircraftSet(String aircraftType) {
		this.aircraftType = aircraftType;
	}

	/**
	 * 
	 * @see com.briviza.ops.ct.dao.serviceBulletin.IInstalledServiceBulletinListDao#getInstalledServiceBulletinList()
	 */
	public IInstalledServiceBulletinList getInstalledServiceBulletinList() throws InstalledServiceBulletinListException {
		// A missing file yields an empty list instead of an error. Any failure while reading is
		// wrapped, keeping its message and cause.
		File installedSBLsfile = getInstalledSBLsfile();
		IInstalledServiceBulletinList installedServiceBulletinList = new InstalledServiceBulletinListImpl();

		if (installedSBLsfile.exists()) {
			IXmlParserFactory parserFactory = InstalledServiceBulletinListDaoHelper.getParserFactory();
			IInstalledServiceBulletinListDao installedServiceBulletinListDao = new InstalledServiceBulletinListDaoImpl(
					parserFactory, new ClasspathStreamSource(installedSBLsfile.getAbsolutePath()));
			// The reader is given the SBML DAO, so reading the installed list can also trigger the
			// lazy creation of that DAO.
			installedServiceBulletinListDao.setServiceBulletinManagementListDao(getServiceBulletinManagementListDao());
			try {
				installedServiceBulletinList = installedServiceBulletinListDao.getInstalledServiceBulletinList();
			} catch (Exception e) {
				throw new InstalledServiceBulletinListException(e.getMessage(), e);
			}
		}

		return installedServiceBulletinList;
	}

	/**
	 * 
	 * @see com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinManagementListDao#getServiceBulletinManagementList()
	 */
	public IServiceBulletinManagementList getServiceBulletinManagementList() throws ServiceBulletinListException {
		return getServiceBulletinManagementListDao().getServiceBulletinManagementList();
	}

	/**
	 * 
	 * @see com.briviza.ops.ct.dao.serviceBulletin.IInstalledServiceBulletinListDao#setServiceBulletinManagementListDao(com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinManagementListDao)
	 */
	public void setServiceBulletinManagementListDao(IServiceBulletinManagementListDao sbmlDao) {
		this.sbmlDao = sbmlDao;
	}

	/**
	 * Example with aircraftType "X": installedSBLs_X.xml is copied to
	 * installedSBLs-persisted_X.xml and deleted. The new list is then written to
	 * installedSBLs_X.xml, and finally the backup is removed.
	 */
	public void persistInstalledSBFile(final IInstalledServiceBulletinList installedSbl) throws IOException,
			FileNotFoundException {
		FileOutputStream stream = null;
		final File appPathFile = FoctSession.getCurrentSession().getSBMLPathFile();
		final File originFile = getInstalledSBLsfile();
		final File tempFile = new File(appPathFile.getPath() + PATH_SEPARTOR + INSTALLED_SBL_FILE_NAME
				+ PERSISTED_FILE_SUFFIX + AIRCRAFT_SEPARATOR + aircraftType + FILE_EXTENSION);

		// The copy has to come before the delete. If the write below then throws, the backup stays
		// on disk and is restored by a later first lookup of the path.
		if (originFile.exists()) {
			FileUtils.copyFile(originFile, tempFile);
			FileUtils.forceDelete(originFile);
		}

		IInstalledServiceBulletinListWriter writer = new InstalledServiceBulletinListWriterImpl();
		try {
			stream = new FileOutputStream(originFile);
			writer.write(stream, installedSbl);

		} finally {
			// Errors on close are swallowed, so once the write has succeeded a failing close does
			// not stop the backup from being removed.
			if (stream != null) {
				try {
					stream.close();
	
				} catch (Exception e) {
				}
			}
		}

		// Reached only when the write did not throw. Deleting the backup is what commits the new
		// file.
		if (tempFile.exists()) {
			FileUtils.forceDelete(tempFile);
		}
	}

	/**
	 * Same three phases as persistInstalledSBFile, applied to sbml_<type>.xml and
	 * sbml-persisted_<type>.xml. The cached DAO is not replaced here, so this instance keeps
	 * reading through the DAO chosen earlier.
	 */
	public void persistSBMLFile(final IServiceBulletinManagementList sbml) throws IOException, FileNotFoundException {
		FileOutputStream stream = null;
		final File appPathFile = FoctSession.getCurrentSession().getSBMLPathFile();
		final File originFile = getSBMLfile();
		final File tempFile = new File(appPathFile.getPath() + PATH_SEPARTOR + SBML_FILE_NAME
				+ PERSISTED_FILE_SUFFIX + AIRCRAFT_SEPARATOR + aircraftType + FILE_EXTENSION);

		if (originFile.exists()) {
			FileUtils.copyFile(originFile, tempFile);
			FileUtils.forceDelete(originFile);
		}

		IServiceBulletinManagementListWriter writer = new ServiceBulletinManagementListWriterImpl();
		try {
			stream = new FileOutputStream(originFile);
			writer.write(stream, sbml);

		} finally {
			if (stream != null) {
				try {
					stream.close();
	
				} catch (Exception e) {
				}
			}
		}

		if (tempFile.exists()) {
			FileUtils.forceDelete(tempFile);
		}
	}

	/**
	 * Resolved once per instance. Later calls return the cached File even if the file has since
	 * been deleted or aircraftType has changed.
	 */
	private File getInstalledSBLsfile() {
		if (installedSBLsCurrentFile == null) {
			final File appPathFile = FoctSession.getCurrentSession().getSBMLPathFile();
			File installedSblFile = new File(appPathFile.getPath() + PATH_SEPARTOR + INSTALLED_SBL_FILE_NAME
					+ AIRCRAFT_SEPARATOR + aircraftType + FILE_EXTENSION);
			final File tempSblFile = new File(appPathFile.getPath() + PATH_SEPARTOR + INSTALLED_SBL_FILE_NAME
					+ PERSISTED_FILE_SUFFIX + AIRCRAFT_SEPARATOR + aircraftType + FILE_EXTENSION);

			// A leftover backup means an earlier write did not finish, so it replaces the main
			// file. IO errors during this restore are rethrown unchecked, and nothing is cached,
			// so the backup is kept.
			if (tempSblFile.exists()) {
				try {
					if (installedSblFile.exists()) {
						FileUtils.forceDelete(installedSblFile);
					}
					FileUtils.copyFile(tempSblFile, installedSblFile);
					FileUtils.forceDelete(tempSblFile);
					
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			
			installedSBLsCurrentFile = installedSblFile;
		}
		return installedSBLsCurrentFile;
	}

	/**
	 * Mirrors the installed-list lookup: a leftover sbml backup takes precedence over the main
	 * file. A failed restore throws IllegalStateException, nothing is cached, and the backup is
	 * kept.
	 */
	private File getSBMLfile() {
		if (sbmlCurrentFile == null) {
			final File appPathFile = FoctSession.getCurrentSession().getSBMLPathFile();
			File sbFile = new File(appPathFile.getPath() + PATH_SEPARTOR + SBML_FILE_NAME + AIRCRAFT_SEPARATOR
					+ aircraftType + FILE_EXTENSION);
			final File tempSBFile = new File(appPathFile.getPath() + PATH_SEPARTOR + SBML_FILE_NAME
					+ PERSISTED_FILE_SUFFIX + AIRCRAFT_SEPARATOR + aircraftType + FILE_EXTENSION);

			if (tempSBFile.exists()) {
				try {
					if (sbFile.exists()) {
						FileUtils.forceDelete(sbFile);
					}
					FileUtils.copyFile(tempSBFile, sbFile);
					FileUtils.forceDelete(tempSBFile);
					
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			
			sbmlCurrentFile = sbFile;
		}
		return sbmlCurrentFile;
	}

	/**
	 * Picks a DAO that parses the SBML file when that file exists, and the adapter otherwise. The
	 * choice is made on the first call and then reused.
	 */
	private IServiceBulletinManagementListDao getServiceBulletinManagementListDao() {
		if(sbmlDao == null) {
			File sbmlfile = getSBMLfile();
			if (sbmlfile.exists()) {
				IXmlParserFactory parserFactory = ServiceBulletinManagementListDaoHelper.getParserFactory();
				setServiceBulletinManagementListDao(new ServiceBulletinManagementListDaoImpl(parserFactory,
						new ClasspathStreamSource(sbmlfile.getAbsolutePath())));
			} else {
				setServiceBulletinManagementListDao(new ServiceBulletinManagementListDaoAdapter());
			}
		}
		
		return sbmlDao;
	}

}
