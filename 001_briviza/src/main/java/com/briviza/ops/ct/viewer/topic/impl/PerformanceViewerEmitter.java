/*
 * Sends performance events to registered listeners, each asked to launch the performance through
 * launchPerfo. Unlike getListeners callers elsewhere, view reads the field directly. The lazily
 * created list therefore also records whether add or remove has ever been called.
 */
package com.briviza.ops.ct.viewer.topic.impl;

import com.briviza.ops.ct.viewer.api.document.performance.IPerformanceViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.performance.IPerformanceViewerListener;
import com.briviza.ops.ct.viewer.api.document.performance.PerformanceViewerEvent;
import com.briviza.ops.ct.viewer.topic.reporting.TopicViewerLoggerTracer;
import com.briviza.ops.ct.viewer.topic.reporting.TopicViewerResource;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.briviza.ops.shared.reporting.ILogger;

public class PerformanceViewerEmitter implements IPerformanceViewerEmitter {

	/** The listeners. */
	private List listeners;
	
	/**
     * Method addPerformanceViewerListener.
     * 
     * @param listener
     *            IPerformanceViewerListener
	 */
	@Override
	public void addPerformanceViewerListener(IPerformanceViewerListener listener) {
        TopicViewerLoggerTracer.getInstance().trace("Class: " + PerformanceViewerEmitter.class.getName() + " Method: "
                + "addPerformanceViewerListener", null);
		// Creates the list on the first add; from then on view dispatches to the listeners instead
		// of showing the warning.
		getListeners().add(listener);
	}
	
	/**
     * Method removePerformanceViewerListener.
     * 
     * @param listener
     *            IPerformanceViewerListener
	 */
	@Override
	public void removePerformanceViewerListener(IPerformanceViewerListener listener) {
        TopicViewerLoggerTracer.getInstance().trace("Class: " + PerformanceViewerEmitter.class.getName() + " Method: "
                + "removePerformanceViewerListener", null);
		getListeners().remove(listener);
	}
	
	/**
	 * Gets the listeners.
	 * 
	 * @return the listeners
	 */
	private List getListeners() {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		return listeners;
	}
	
	/**
     * Method view.
     * 
     * @param anE
     *            PerformanceViewerEvent
	 */
	public void view(PerformanceViewerEvent anE) {
		// The warning appears only while no add or remove has run yet. Remove also creates the
		// list, and a list emptied by remove is non-null, so view then returns with no message.
		// For example, add A, remove A, then view: no warning is shown and no listener is called.
		if (listeners == null) {
			TopicViewerLoggerTracer.getInstance().error("VT3002", null, null, ILogger.EXTERNAL_CONTEXT, null);
			String message = TopicViewerResource.getInstance().getMessage("VT04");
 			UserMessageManager.getInstance().displayMessage(message, UserMessageManager.WARNING_MESSAGE);
		}
		else {
			Iterator iter = getListeners().iterator();
			while (iter.hasNext()) {
				IPerformanceViewerListener ltn = (IPerformanceViewerListener)iter.next();
				// A runtime exception from one listener ends the loop for the listeners after it.
				ltn.launchPerfo(anE);
			}			
		}
	}
}
