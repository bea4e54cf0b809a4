package com.briviza.ops.ct.dao.dispatch.impl;

import com.briviza.ops.common.io.ICacheable;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;

import java.util.Collection;
import java.util.Iterator;

/**
 * Proxy around the real dispatch items DAO. It contains the DispatchItems/DispatchLinks merge process.
 */
public class DispatchItemsDaoProxy implements IDispatchItemsDao, ICacheable
{
	// ---------------------------- Class attributes ---------------------------

	/**
	 * Dispatch items DAO used by the proxy.
	 */
	private IDispatchItemsDao dispatchItemsDao;

	/**
	 * Dispatch links DAO used by the proxy.
	 */
	private IDispatchItemsDao dispatchLinksDao;

	// ---------------------------- Public constructor and methods ---------------------------

	/**
	 * Default constructor.
	 */
	public DispatchItemsDaoProxy()
	{
		super();
	}

	/**
	 * @param dispatchItemsDao
	 *            initialization for dispatchItemsDao
	 * @param dispatchLinksDao
	 *            initialization for dispatchLinksDao
	 */
	public DispatchItemsDaoProxy(final IDispatchItemsDao dispatchItemsDao, final IDispatchItemsDao dispatchLinksDao)
	{
		setDispatchItemsDao(dispatchItemsDao);
		setDispatchLinksDao(dispatchLinksDao);
	}

	/**
	 * @return the dispatchItemsDao.
	 */
	public IDispatchItemsDao getDispatchItemsDao()
	{
		return dispatchItemsDao;
	}

	/**
	 * @param myDispatchItemsDao
	 *            the new dispatchItemsDao
	 */
	public void setDispatchItemsDao(final IDispatchItemsDao myDispatchItemsDao)
	{
		dispatchItemsDao = myDispatchItemsDao;
	}

	/**
	 * @return an initialized dispatch items DAO.
	 */
	private IDispatchItemsDao checkDispatchItemsDao()
	{
		return (IDispatchItemsDao) Utils.checkInitializedMember("Dispatch items DAO", getDispatchItemsDao());
	}

	/**
	 * @return the dispatchLinksDao.
	 */
	public IDispatchItemsDao getDispatchLinksDao()
	{
		return dispatchLinksDao;
	}

	/**
	 * @param myDispatchLinksDao
	 *            the new dispatchLinksDao
	 */
	public void setDispatchLinksDao(final IDispatchItemsDao myDispatchLinksDao)
	{
		dispatchLinksDao = myDispatchLinksDao;
	}

	/**
	 * @return an initialized dispatch links DAO.
	 */
	private IDispatchItemsDao checkDispatchLinksDao()
	{
		return (IDispatchItemsDao) Utils.checkInitializedMember("Dispatch links DAO", getDispatchLinksDao());
	}

	/**
	 * @see com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao#getDispatchItems()
	 * @return the dispatch items, with the dispatch assessments of the matching dispatch links
	 */
	@Override
	public Collection getDispatchItems()
	{
		// The list from the items DAO is the one returned: matching entries get their assessments
		// replaced in place, and link items only contribute assessments.
		Collection setDispatchItemsReturned = checkDispatchItemsDao().getDispatchItems();

		Collection setDispatchLinkItems = checkDispatchLinksDao().getDispatchItems();

		boolean found = false;

		// Each link item scans the dispatch items again, so the cost is links times items. Link
		// items equal to no dispatch item are ignored.
		for (Iterator iterDispatchLinkItems = setDispatchLinkItems.iterator(); iterDispatchLinkItems.hasNext();)
		{
			IDispatchItem dispatchLinkItem = (IDispatchItem) iterDispatchLinkItems.next();

			// The scan stops at the first equal item, so only that one receives the link's
			// assessments.
			for (Iterator iterDispatchItem = setDispatchItemsReturned.iterator(); iterDispatchItem.hasNext()
					&& found == false;)
			{
				// The items DAO must return DispatchItemImpl instances; any other element type
				// throws ClassCastException here.
				DispatchItemImpl dispatchItem = (DispatchItemImpl) iterDispatchItem.next();

				if (dispatchItem.equals(dispatchLinkItem))
				{
					dispatchItem.setDispatchAssessments(dispatchLinkItem.getDispatchAssessments());
					found = true;
				}

			}
			// Reset so the next link item scans the items from the start.
			found = false;
		}

		return setDispatchItemsReturned;
	}

	/**
	 * @see com.briviza.ops.common.io.ICacheable#clear()
	 */
	@Override
	public void clear()
	{
		// Only the items DAO is cleared; the links DAO is left untouched.
		IDispatchItemsDao dispatchItemsDao = getDispatchItemsDao();
		if (dispatchItemsDao instanceof ICacheable)
		{
			((ICacheable) dispatchItemsDao).clear();
		}
	}
}
