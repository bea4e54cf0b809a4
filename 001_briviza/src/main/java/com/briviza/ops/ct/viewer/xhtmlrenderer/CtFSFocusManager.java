package com.briviza.ops.ct.viewer.xhtmlrenderer;

import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.SwingUtilities;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Class to manage focus on the viewer. Methods of this class need to execute on
 * the EDT (Event Dispatch Thread).
 */
public class CtFSFocusManager {

	/**
	 * focus the main window on the viewer.
	 */
	public void focusOn() {

		try {
			final Window window = KeyboardFocusManager
					.getCurrentKeyboardFocusManager().getFocusedWindow();
			if (window != null) {
				// The window is captured now, but the focus requests run later on the EDT. Focus
				// therefore goes to the window that was focused at call time.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						window.requestFocusInWindow();
						window.transferFocus();
					}
				});
			}
		} catch (Exception e) {
			FSHtmlViewerLoggerTracer.getInstance().error("VH3036", null, null,
					ILogger.INTERNAL_CONTEXT, e);
		}

	}

}
