package com.briviza.ops.ct.dao.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;

/**
 * Dao access to ServiceBulletinManagementList.
 * 
 * 
 */
public interface IServiceBulletinManagementListDao {

	/**
	 * Return the list of service bulletin managed by CT application
	 * 
	 * @return the {@link IServiceBulletinManagementList}.
	 */
	IServiceBulletinManagementList getServiceBulletinManagementList() throws ServiceBulletinListException;
}
