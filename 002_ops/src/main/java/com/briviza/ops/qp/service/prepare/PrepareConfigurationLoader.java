/*
 * Gives prepare a single shared loader that points the inherited configuration reading at
 * prepare.config. PrepareFactory reads its implementation class name through this loader.
 */
package com.briviza.ops.qp.service.prepare;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

/**
 * Configuration loader, reading from prepare.config file
 *
 */
public class PrepareConfigurationLoader extends AbstractConfigurationLoader {

	private final String CONFIGURATION_FILE_NAME = "prepare.config";
	@Override
	protected String getConfigurationFileName() {
		return CONFIGURATION_FILE_NAME;
	}

	private static PrepareConfigurationLoader instance;


	private PrepareConfigurationLoader() {
	}


	/**
	 * Creates the loader on the first call and returns that same instance on later calls.
	 */
	public static PrepareConfigurationLoader getInstance(){


		if (instance == null)
			instance = new PrepareConfigurationLoader();

		return instance;
	}

}
