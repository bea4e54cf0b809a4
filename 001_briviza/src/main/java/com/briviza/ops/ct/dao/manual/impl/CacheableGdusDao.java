package com.briviza.ops.ct.dao.manual.impl;

import com.briviza.ops.ct.dao.manual.IGdusDao;

import java.util.Collection;

/**
 * {@link ICacheable} implementation for {@link GdusDaoProxy}
 * 
 */
public class CacheableGdusDao extends GdusDaoProxy {

	/**
	 * GDUs cache
	 */
	private Collection cachedGdus;

	/**
	 * Constructor
	 * 
	 */
	public CacheableGdusDao() {
	}

	/**
	 * Constructor
	 * 
	 * @param dao
	 */
	public CacheableGdusDao(IGdusDao dao) {
		super(dao);
	}

	/**
	 * Getter
	 * 
	 * @return the cachedGdus
	 */
	public Collection getCachedGdus() {
		return cachedGdus;
	}

	/**
	 * Setter
	 * 
	 * @param cachedGdus
	 *          the cachedGdus to set
	 */
	public void setCachedGdus(Collection cachedGdus) {
		this.cachedGdus = cachedGdus;
	}

	@Override
	public Collection getGdus() {
		// Already cached ?
		Collection result = getCachedGdus();
		// Null means not cached. A proxied DAO returning null is asked again on every call, while
		// an empty collection is cached.
		if (result == null) {
			// Ok, get result from proxied DAO
			result = super.getGdus();
			// Store these new GDUs in the cache
			setCachedGdus(result);
		}
		return result;
	}

	/**
	 * Drops this cache first, then clears the proxied DAO if it is cacheable.
	 */
	@Override
	public void clear() {
		// Reset GDUs cache
		setCachedGdus(null);
		// Clean proxied data access object
		super.clear();
	}
}
