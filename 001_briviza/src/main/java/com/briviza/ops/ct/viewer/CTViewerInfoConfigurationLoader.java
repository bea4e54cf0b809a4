/*
 * Supplies the shared configuration loader with the name of the ct-viewer-info.config file, and
 * hands out one lazily created loader through getInstance.
 */
package com.briviza.ops.ct.viewer;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

/**
 * This "Component" loads and provides access to the ct-viewer-info "Configuration" File.
 * 
 */
public class CTViewerInfoConfigurationLoader extends AbstractConfigurationLoader {
	// ======================================================================================
	// METHODS
	// ======================================================================================
	
	// ---------------------------------- Singleton Impl. ----------------------------------
	private static CTViewerInfoConfigurationLoader instance;
	
	/**
	 * Builds the loader on the first call and returns that same object on every later call, so all
	 * callers share one loaded configuration.
	 */
	public static CTViewerInfoConfigurationLoader getInstance() {
		if (instance == null) {
			instance = new CTViewerInfoConfigurationLoader();
		}
		return instance;
	}
	
	// -----------------------------  Configuration Management ------------------------------
	private static final String CT_VIEWER_INFO_CONFIG = "ct-viewer-info.config"; //$NON-NLS-1$
	
	 /* (non-JavaDoc)
	 * @see com.briviza.ops.shared.conf.AbstractConfigurationLoader#getConfigurationFileName()
	 */
	@Override
	protected String getConfigurationFileName() {
		// This name, returned to the inherited loader, is the only setting this subclass adds.
		return CT_VIEWER_INFO_CONFIG; //$NON-NLS-1$
	}
}
