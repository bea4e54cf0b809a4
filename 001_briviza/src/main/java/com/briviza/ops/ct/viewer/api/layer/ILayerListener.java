/*
 * Receives layer changes as an untyped parameter map; an implementation can reject one by throwing
 * ViewerException.
 */
package com.briviza.ops.ct.viewer.api.layer;

import com.briviza.ops.ct.viewer.api.ICTViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;

import java.util.Map;

public interface ILayerListener extends ICTViewerListener {

	/**
	 * @param parameters
	 */
	public void changeLayer(Map parameters) throws ViewerException;
}
