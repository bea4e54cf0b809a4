package com.briviza.ops.ct.dao.serviceBulletin;

import com.briviza.ops.ct.dao.effectivity.IEffectivityGroupsDao;

import java.util.List;

/**
 * List of service bulletins and their effectivities
 * 
 * 
 */
public interface IServiceBulletinEffectivitiesDao {

	/**
	 * Return the list of service bulletin effectivity
	 * 
	 * @return the list
	 */
	List getServiceBulletinInvEffectivity() throws ServiceBulletinEffectivitiesException;
	
	/**
	 * @param effectivityGroupsDao The effectivityGroupsDao to set.
	 */
	void setEffectivityGroupsDao(IEffectivityGroupsDao effectivityGroupsDao);

	/**
	 * @param sbFormulasDao The service bulletin formulas dao to set.
	 */
    public void setServiceBulletinFormulasDao(IServiceBulletinFormulasDao sbFormulasDao);
}
