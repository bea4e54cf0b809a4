package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.ct.dao.effectivity.IEffectivityGroupsDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinEffectivitiesDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinFormulasDao;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinEffectivitiesException;

import java.util.ArrayList;
import java.util.List;

/**
 * @see IServiceBulletinEffectivitiesDao
 * 
 * 
 */
public class ServiceBulletinEffectivitiesDaoAdapter implements IServiceBulletinEffectivitiesDao {

	/*
	 * (non-Javadoc)
	 * @see IServiceBulletinEffectivitiesDao#getServiceBulletinInvEffectivity()
	 */
	@Override
	public List getServiceBulletinInvEffectivity() throws ServiceBulletinEffectivitiesException {
		// A fresh list is returned each time, so changes a caller makes are not visible to the
		// next caller.
		return new ArrayList();
	}

	/**
	 * The argument is discarded; nothing is stored.
	 */
	@Override
	public void setEffectivityGroupsDao(IEffectivityGroupsDao effectivityGroupsDao) {
	}

	@Override
	public void setServiceBulletinFormulasDao(
			IServiceBulletinFormulasDao sbFormulasDao) {
	}

}
