package com.briviza.ops.ct.dao.serviceBulletin.impl;

import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinFormulasDao;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinFormulasException;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinFormulaImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * @see IServiceBulletinFormulasDao
 * 
 * 
 */
public class ServiceBulletinFormulasDaoAdapter implements IServiceBulletinFormulasDao {

	@Override
	public IServiceBulletinFormula getServiceBulletinFormula(String key)
			throws ServiceBulletinFormulasException {
		
		// The key is ignored, so every id, including null, gets a fresh default formula.
		return new ServiceBulletinFormulaImpl();
		
	}

	@Override
	public Map getServiceBulletinFormulas()
			throws ServiceBulletinFormulasException {
	
		// A new empty map is returned on each call.
		return new HashMap();
		
	}

}
