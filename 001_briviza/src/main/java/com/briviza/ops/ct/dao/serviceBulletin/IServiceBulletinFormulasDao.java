package com.briviza.ops.ct.dao.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;

import java.util.Map;

/**
 * List of formulas which may be used by the service bulletins
 * 
 * 
 */
public interface IServiceBulletinFormulasDao {

	/**
	 * Return a formula from its id
	 * @return the formula bound to the given Id
	 */
	IServiceBulletinFormula getServiceBulletinFormula(String Id) throws ServiceBulletinFormulasException;
	
	/**
	 * Return the map of formulas. The key corresponds to the formulaId
	 * @return the map of formulas indexed by their key
	 */
	Map getServiceBulletinFormulas() throws ServiceBulletinFormulasException;

}
