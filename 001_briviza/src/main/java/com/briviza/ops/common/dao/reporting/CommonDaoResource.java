package com.briviza.ops.common.dao.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

/**
 * This class provides resources management for common DAO.
 * It returns a error message referenced by its unique code.
 */
public class CommonDaoResource extends AbstractResource {
	
	/*-----------------------------------------------------------------------------------------------------------------------------------*/
	/*																		PRIVATE																		 */
	/*-----------------------------------------------------------------------------------------------------------------------------------*/
	

	/**
	 * responsible instance of this class
	 */
	private static CommonDaoResource instance;

	/*-----------------------------------------------------------------------------------------------------------------------------------*/
	/*																	PROTECTED																		 */
	/*-----------------------------------------------------------------------------------------------------------------------------------*/

	@Override
	protected String getMessageResourceFileName() {
	    // Base name of the message file holding this library's codes, such as CD2001 to CD2003
	    // used by the DAO factory.
	    return "common-dao-messages";
	}

	/*-----------------------------------------------------------------------------------------------------------------------------------*/
	/*																		PUBLIC																		 */
	/*-----------------------------------------------------------------------------------------------------------------------------------*/
	
	/**
	 * Gets a unique instance for resource access 
	 * @return instance pointer
	 */
	public static CommonDaoResource getInstance() {
        // Created lazily on first call; the private constructor makes this the only way to obtain
        // an instance.
        if (instance == null) {
            instance = new CommonDaoResource();
        }

        return instance;
    }

	/**
     * Private constructor of the singleton.
     */
    private CommonDaoResource() {
        super();
    }
}
