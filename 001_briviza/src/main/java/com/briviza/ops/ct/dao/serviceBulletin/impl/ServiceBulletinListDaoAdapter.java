/*
 * Stands in for the service bulletin list DAO without reading anything: getServiceBulletinList
 * returns null and never throws, so callers must handle a null list.
 */
package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinListDao;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinListException;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;

/**
 * Adapter of ServiceBulletinDao : inactive
 * 
 */
public class ServiceBulletinListDaoAdapter implements IServiceBulletinListDao{

	/**
	 * Always returns null
	 */
	@Override
	public IServiceBulletinList getServiceBulletinList()
			throws ServiceBulletinListException {
		return null;
	}

}
