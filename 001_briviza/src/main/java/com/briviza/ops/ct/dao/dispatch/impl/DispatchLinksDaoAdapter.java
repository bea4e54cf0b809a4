package com.briviza.ops.ct.dao.dispatch.impl;

import com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao;

import java.util.Collection;
import java.util.Collections;

/**
 * Adapter of IDispatchItemsDao that provides no dispatch items.
 */
public class DispatchLinksDaoAdapter implements IDispatchItemsDao
{
	// ---------------------------- Public constructor and methods ----------------------------

	/**
	 * Default constructor.
	 */
	public DispatchLinksDaoAdapter()
	{
		// When given to the proxy as the links DAO, the immutable empty set makes the merge loop
		// run zero times, so items pass unchanged.
		super();
	}

	/**
	 * @see com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao#getDispatchItems()
	 */
	@Override
	public Collection getDispatchItems()
	{
		// Return empty collection
		return Collections.EMPTY_SET;
	}
}
