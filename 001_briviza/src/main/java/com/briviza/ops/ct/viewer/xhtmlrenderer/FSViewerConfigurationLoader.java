package com.briviza.ops.ct.viewer.xhtmlrenderer;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class FSViewerConfigurationLoader extends AbstractConfigurationLoader {

	/** Singleton **/
	private static FSViewerConfigurationLoader instance;

	/** Name of the configuration file for CT Viewer framework **/
	private static final String CT_VIEWER_FS_CONFIG = "ct-viewer-fshtml.config";

	/**
	 * Private Default Constructor
	 */
	private FSViewerConfigurationLoader() {

	}

	/**
	 * Singleton creation method
	 * 
	 * @return the unique instance of this class
	 */
	public static FSViewerConfigurationLoader getInstance() {
		// Created on the first call and shared afterwards. The constructor is private.
		if (instance == null) {
			instance = new FSViewerConfigurationLoader();
		}
		return instance;
	}

	/**
	 * Returns the name of the configuration file.
	 * 
	 * @return The name of the configuration file.
	 */
	@Override
	protected String getConfigurationFileName() {
		// The inherited loader reads its settings from the file with this name.
		return CT_VIEWER_FS_CONFIG;
	}
}
