package com.briviza.ops.ct.dao.manual.impl;

import com.briviza.ops.common.io.ICacheable;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.dao.manual.IGdusDao;

import java.util.Collection;

/**
 * Class which implements {@link IGdusDao} by delegation etc Proxy pattern
 * 
 * 
 */
public class GdusDaoProxy implements IGdusDao, ICacheable {

	/**
	 * Proxied DAO which is able to retrieve GDUs
	 */
	private IGdusDao gdusDao;

	/**
	 * Constructor
	 * 
	 */
	public GdusDaoProxy() {
	}

	/**
	 * Constructor
	 * 
	 * @param dao
	 */
	public GdusDaoProxy(IGdusDao dao) {
		setGdusDao(dao);
	}

	/**
	 * Getter
	 * 
	 * @return the gdusDao
	 */
	public IGdusDao getGdusDao() {
		return gdusDao;
	}

	/**
	 * Setter
	 * 
	 * @param gdusDao
	 *          the gdusDao to set
	 */
	public void setGdusDao(IGdusDao gdusDao) {
		this.gdusDao = gdusDao;
	}

	/**
	 * Checks proxied data access object
	 * 
	 * @return the data access object
	 */
	private IGdusDao checkGdusDao() {
		// Checked on every getGdus call, because the delegate can be replaced through setGdusDao.
		return (IGdusDao) Utils.checkInitializedMember("GDUs DAO", getGdusDao());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection getGdus() {
		return checkGdusDao().getGdus();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		// Get proxied DAO
		IGdusDao dao = getGdusDao();
		// Is it cacheable ?
		if (dao instanceof ICacheable) {
			// Clear cache
			((ICacheable) dao).clear();
		}

	}
}
