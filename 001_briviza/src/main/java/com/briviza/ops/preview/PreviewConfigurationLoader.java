/*
 * Single configuration loader of the preview, created on the first getInstance call and returned
 * by every later one; it names "preview.config" as its configuration file through
 * getConfigurationFileName.
 */
package com.briviza.ops.preview;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class PreviewConfigurationLoader extends AbstractConfigurationLoader {

	private static PreviewConfigurationLoader instance;

	private PreviewConfigurationLoader() {
		super();
	}

	public static PreviewConfigurationLoader getInstance() {
		if (instance == null) {
			instance = new PreviewConfigurationLoader();
		}
		return instance;
	}

	@Override
	protected String getConfigurationFileName() {
		return "preview.config";
	}
}
