package com.briviza.ops.ct.viewer.element.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

/**
 * 
 * Class which contains element viewer messages.
 * 
 */
public class ElementViewerResource extends AbstractResource {
	private static ElementViewerResource instance = null;
	
	@Override
	protected String getMessageResourceFileName() {
		// Name of the message file this resource reads its element viewer messages from.
		return "ct-viewer-element-messages";
	}
	
  	/**
  	 * get the instance.
  	 * 
	 * @return ElementViewerResource		the element view resource
  	 */
	public static ElementViewerResource getInstance() {
		// Created on the first call and returned unchanged afterwards.
		if (instance == null) {
			instance = new ElementViewerResource();
		}
		return instance;
	}
	/**
	 * Private constructor of the singleton.
	 */
	private ElementViewerResource() {
		super();
	}
}
