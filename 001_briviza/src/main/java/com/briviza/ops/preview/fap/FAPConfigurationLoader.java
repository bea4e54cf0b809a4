/*
 * Supplies the shared configuration loader whose settings come from the file name returned below,
 * with loading itself done by the inherited base class.
 */
package com.briviza.ops.preview.fap;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class FAPConfigurationLoader extends AbstractConfigurationLoader {

	private static FAPConfigurationLoader instance;
	private FAPConfigurationLoader() {

	}
	public static FAPConfigurationLoader getInstance() {
		// Created on the first call and returned unchanged on every later call.
		if(instance == null) {

			instance = new FAPConfigurationLoader();
		}
		return instance;
	}

	@Override
	protected String getConfigurationFileName() {
		return "fap.config";
	}
}
