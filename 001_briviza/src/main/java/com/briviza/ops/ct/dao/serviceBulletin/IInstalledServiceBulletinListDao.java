package com.briviza.ops.ct.dao.serviceBulletin;

import com.briviza.ops.ct.domain.serviceBulletin.IInstalledServiceBulletinList;

/**
 * Dao access to InstalledServiceBulletinList.
 * 
 * 
 */
public interface IInstalledServiceBulletinListDao {

	/**
	 * Return the installed list of service bulletin
	 * 
	 * @return the {@link IInstalledServiceBulletinList}.
	 */
	IInstalledServiceBulletinList getInstalledServiceBulletinList() throws InstalledServiceBulletinListException;
	
	/**
	 * Set the {@link IServiceBulletinManagementListDao}.
	 * @param serviceBulletinManagementListDao The {@link IServiceBulletinManagementListDao} to set.
	 */
	void setServiceBulletinManagementListDao(IServiceBulletinManagementListDao serviceBulletinManagementListDao);
}
