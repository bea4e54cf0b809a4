package com.briviza.ops.ct.viewer.xhtmlrenderer.imgmap;

import java.util.EventListener;

/**
 * Told when an area of an image map is clicked.
 */
public interface ImageMapListener extends EventListener {

	void areaClicked(ImageMapEvent e);
}
