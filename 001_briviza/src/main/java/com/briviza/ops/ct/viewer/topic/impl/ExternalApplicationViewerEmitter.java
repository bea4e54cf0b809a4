/*
 * Keeps a list of external application listeners and, on view, asks each one in turn to launch the
 * application described by the event. The list is built lazily in getListeners. Add, remove and
 * view all go through getListeners, so none of them meets a null list.
 */
package com.briviza.ops.ct.viewer.topic.impl;

import com.briviza.ops.ct.viewer.api.document.externalapplication.ExternalApplicationViewerEvent;
import com.briviza.ops.ct.viewer.api.document.externalapplication.IExternalApplicationViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.externalapplication.IExternalApplicationViewerListener;
import com.briviza.ops.ct.viewer.topic.reporting.TopicViewerLoggerTracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExternalApplicationViewerEmitter implements IExternalApplicationViewerEmitter {

	/** The listeners. */
	private List listeners;
	
	/**
	 * Adds the external application viewer listener.
	 */
	@Override
	public void addExternalApplicationViewerListener(IExternalApplicationViewerListener listener) {
        TopicViewerLoggerTracer.getInstance().trace("Class: " + ExternalApplicationViewerEmitter.class.getName() + " Method: "
                + "addExternalApplicationViewerListener", null);
		// Duplicates are allowed, so adding the same listener twice makes it launch the
		// application twice for each event.
		getListeners().add(listener);
	}
	
	/**
	 * Removes the external application viewer listener.
	 */
	@Override
	public void removeExternalApplicationViewerListener(IExternalApplicationViewerListener listener) {
        TopicViewerLoggerTracer.getInstance().trace("Class: " + ExternalApplicationViewerEmitter.class.getName() + " Method: "
                + "removeExternalApplicationViewerListener", null);
		// ArrayList.remove drops only the first entry equal to the listener; removing a listener
		// that was never added leaves the list unchanged.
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
	 * Asks every listener to launch the application of the event.
	 */
	public void view(ExternalApplicationViewerEvent anE) throws Exception {
		Iterator iter = getListeners().iterator();
		while (iter.hasNext()) {
			IExternalApplicationViewerListener ltn = (IExternalApplicationViewerListener)iter.next();
			// launchApplication may throw any exception; it propagates out of view, and the
			// listeners after this one are not asked.
			ltn.launchApplication(anE);
		}
	}
}
