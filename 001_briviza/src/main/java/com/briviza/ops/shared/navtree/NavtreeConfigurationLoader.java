package com.briviza.ops.shared.navtree;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class NavtreeConfigurationLoader extends AbstractConfigurationLoader {

	private static NavtreeConfigurationLoader instance;

	/** The configuration file name */
	private static final String NAVTREE_CONFIG = "navtree.config";

	/**
	 * Returns the active instance of the configuration loader.
	 * 
	 * @return the configuration loader
	 */
	public static NavtreeConfigurationLoader getInstance() {
		// Created on first use and reused afterwards.
		if (instance == null) {
			instance = new NavtreeConfigurationLoader();
		}
		return instance;
	}

	@Override
	protected String getConfigurationFileName() {
		return NAVTREE_CONFIG;
	}

}
