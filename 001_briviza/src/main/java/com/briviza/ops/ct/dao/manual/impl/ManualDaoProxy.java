package com.briviza.ops.ct.dao.manual.impl;

import com.briviza.ops.common.io.ICacheable;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.dao.manual.IManualDao;
import com.briviza.ops.ct.shared.domain.manual.IManual;

/**
 * Class which implements {@link IManualDao} by delegation etc Proxy pattern
 * 
 * 
 */
public class ManualDaoProxy implements IManualDao, ICacheable {

	/**
	 * Proxied DAO which is able to retrieve manual
	 */
	private IManualDao manualDao;

	/**
	 * Constructor
	 * 
	 */
	public ManualDaoProxy() {
	}

	/**
	 * Constructor
	 * 
	 * @param dao
	 */
	public ManualDaoProxy(IManualDao dao) {
		setManualDao(dao);
	}

	/**
	 * Getter
	 * 
	 * @return the manualDao
	 */
	public IManualDao getManualDao() {
		return manualDao;
	}

	/**
	 * Setter
	 * 
	 * @param manualDao
	 *          the manualDao to set
	 */
	public void setManualDao(IManualDao manualDao) {
		this.manualDao = manualDao;
	}

	/**
	 * Checks proxied data access object
	 * 
	 * @return the data access object
	 */
	private IManualDao checkManualDao() {
		// Checked on every getManual call, because the delegate can be replaced through
		// setManualDao.
		return (IManualDao) Utils.checkInitializedMember("Manual DAO", getManualDao());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IManual getManual() {
		return checkManualDao().getManual();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		// Get proxied DAO
		IManualDao dao = getManualDao();
		// Is it cacheable ?
		if (dao instanceof ICacheable) {
			// Clear cache
			((ICacheable) dao).clear();
		}

	}
}
