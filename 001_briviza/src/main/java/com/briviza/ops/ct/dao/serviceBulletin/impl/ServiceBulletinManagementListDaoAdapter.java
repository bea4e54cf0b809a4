/*
 * Supplies a service bulletin management list without reading anything: each call builds a fresh
 * ServiceBulletinManagementListImpl, sets only its version to 1.0 and returns it, never throwing.
 */
package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinManagementListDao;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinListException;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinManagementListImpl;

/**
 * Adapter service bulletin management list, returning an empty version 1.0 list.
 * 
 */
public class ServiceBulletinManagementListDaoAdapter implements IServiceBulletinManagementListDao {

	@Override public IServiceBulletinManagementList getServiceBulletinManagementList() throws ServiceBulletinListException {
		ServiceBulletinManagementListImpl manageList = new ServiceBulletinManagementListImpl();
		manageList.setVersion("1.0");
		return manageList;
	}

}
