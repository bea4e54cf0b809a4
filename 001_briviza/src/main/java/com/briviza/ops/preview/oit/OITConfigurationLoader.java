/*
 * Singleton loader that supplies the name oit.config to its inherited configuration loading, with
 * the one instance created lazily on the first getInstance call.
 */
package com.briviza.ops.preview.oit;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class OITConfigurationLoader extends AbstractConfigurationLoader {
	
	private static OITConfigurationLoader instance;
	
	private OITConfigurationLoader() {
		super();
	}

	public static OITConfigurationLoader getInstance() {
		if (instance == null) {
			instance = new OITConfigurationLoader();
		}
		return instance;
	}

	@Override
	protected String getConfigurationFileName() {
		return "oit.config";
	}
}
