package com.briviza.ops.ct.viewer.item.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

/**
 * Message resource of the item viewer, backed by its own message properties.
 */
public class ItemViewerResource extends AbstractResource {

	private static ItemViewerResource instance;

	@Override
	protected String getMessageResourceFileName() {
		return "ct-viewer-item-messages";
	}

	/**
	 * Created on first call; the private constructor makes this the only way to get an instance.
	 */
	public static ItemViewerResource getInstance() {
		if (instance == null) {
			instance = new ItemViewerResource();
		}
		return instance;
	}

	private ItemViewerResource() {
		super();
	}

}
