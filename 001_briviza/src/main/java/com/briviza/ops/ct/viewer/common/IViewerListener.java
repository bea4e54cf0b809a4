package com.briviza.ops.ct.viewer.common;

import java.util.EventListener;

/**
 * Generic viewer listener that allows creating and broadcasting custom viewing events.
 */
public interface IViewerListener extends EventListener {
	/**
	 * Gets the feature handled.
	 *
	 * @return the feature
	 */
	public String getFeature();
}
