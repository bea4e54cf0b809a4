package com.briviza.ops.ct.viewer.xhtmlrenderer.imgmap;

import java.util.EventObject;

/**
 * Click on an image map area; the value is the area's href.
 */
public class ImageMapEvent extends EventObject {

	private final String value;

	public ImageMapEvent(Object source, String value) {
		super(source);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
