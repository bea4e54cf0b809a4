package com.briviza.ops.ct.dao.manual;

import com.briviza.ops.ct.shared.domain.manual.IManual;

/**
 * Interface for DAOs which are able to retrieve manuals
 * 
 */
public interface IManualDao {

	/**
	 * Retrieves a manual
	 * 
	 * @return a manual
	 * @throws ManualException
	 */
	public IManual getManual() throws ManualException;
}
