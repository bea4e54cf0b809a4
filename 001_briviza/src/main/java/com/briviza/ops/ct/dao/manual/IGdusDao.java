package com.briviza.ops.ct.dao.manual;

import java.util.Collection;

/**
 * Interface for DAOs which are able to retrieve GDUs
 * 
 */
public interface IGdusDao {

	/**
	 * Raw Collection; implementations may return an empty list.
	 */
	public Collection/* <IGdu> */getGdus();
}
