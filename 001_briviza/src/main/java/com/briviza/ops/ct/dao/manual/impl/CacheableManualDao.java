package com.briviza.ops.ct.dao.manual.impl;

import com.briviza.ops.ct.dao.manual.IManualDao;
import com.briviza.ops.ct.shared.domain.manual.IManual;

/**
 * {@link ICacheable} implementation for {@link ManualDaoProxy}
 * 
 */
public class CacheableManualDao extends ManualDaoProxy {

	/**
	 * Manual cache
	 */
	private IManual cachedManual;

	/**
	 * Constructor
	 * 
	 */
	public CacheableManualDao() {
	}

	/**
	 * Constructor
	 * 
	 * @param dao
	 */
	public CacheableManualDao(IManualDao dao) {
		super(dao);
	}

	/**
	 * Getter
	 * 
	 * @return the cachedManual
	 */
	public IManual getCachedManual() {
		return cachedManual;
	}

	/**
	 * Setter
	 * 
	 * @param cachedManual
	 *          the cachedManual to set
	 */
	public void setCachedManual(IManual cachedManual) {
		this.cachedManual = cachedManual;
	}

	@Override
	public IManual getManual() {
		// Already cached ?
		IManual result = getCachedManual();
		// Null means not cached. If the proxied DAO throws, nothing is stored and the next call
		// tries again.
		if (result == null) {
			// Ok, get result from proxied DAO
			result = super.getManual();
			// Store this new manual in the cache
			setCachedManual(result);
		}
		return result;
	}

	/**
	 * Drops this cache, then clears the proxied DAO if it is cacheable. This is also the way to
	 * reload the manual after the session's AFM mode changes.
	 */
	@Override
	public void clear() {
		// Reset manual cache
		setCachedManual(null);
		// Clean proxied data access object
		super.clear();
	}

}
