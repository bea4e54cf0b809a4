package com.briviza.ops.ct.viewer.pdf;

import org.icepdf.ri.common.SwingController;

/**
 * Overlay of IcePDF SwingContoller.
 *
 * It allow to disable the print function and the tool bar from {@link #init()} method.
 */
public class FOCTPdfSwingController extends SwingController {

	/**
	 * Disables the print function and the tool bar.
	 */
	public void init() {
		// disable global print function
		print(false);

		// disable global tool bar
		setToolBarVisible(false);
	}

}
