/*
 * Hands out new FSHTMLViewer instances through a lazily created singleton, with master viewers
 * built with true and slave viewers with false. closeFactory calls close, then posts a task
 * through the current thread group's close dispatch runnable that clears the singleton, so the
 * next getInstance builds a fresh factory.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer;

import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctEventDispatchRunnable;

public class FSHtmlViewerFactory {

	protected static FSHtmlViewerFactory theInstance = null;

	/**
	 * Private constructor
	 */
	private FSHtmlViewerFactory() {

	}

	/** Singleton */
	public static FSHtmlViewerFactory getInstance() {
		if (theInstance == null) {
			theInstance = new FSHtmlViewerFactory();
		}
		return theInstance;
	}

	public FSHTMLViewer getMasterViewer() {

		return new FSHTMLViewer(true);
	}

	public FSHTMLViewer getSlaveViewer() {
		return new FSHTMLViewer(false);
	}

	public void stop(int waitMs) {
		// nothing
	}

	public void close() {

		// nothing
	}

	public static void closeFactory() {
		FSHtmlViewerFactory.getInstance().close();
		ApplicationThreadGroup currentThreadGroup = ApplicationThreadGroup
				.getCurrentInstance();
		// Without a current thread group or close runnable, the old singleton is kept.
		if (currentThreadGroup != null) {
			FoctEventDispatchRunnable runnable = currentThreadGroup
					.getFoctCloseEventDispatchRunnable();
			if (runnable != null) {
				runnable.post(new Runnable() {

					@Override
					public void run() {
						FSHtmlViewerFactory.theInstance = null;

					}
				});
			}
		}
	}

}
