/*
 * Holds the unanchored document listeners and hands every event passed to view to each of them, in
 * registration order. All three methods reach the list through getListeners, which creates it on
 * first use.
 */
package com.briviza.ops.ct.viewer.topic.impl;

import com.briviza.ops.ct.viewer.api.document.unanchored.IUnanchoredViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.unanchored.IUnanchoredViewerListener;
import com.briviza.ops.ct.viewer.api.document.unanchored.UnanchoredViewerEvent;
import com.briviza.ops.ct.viewer.topic.reporting.TopicViewerLoggerTracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnanchoredViewerEmitter implements IUnanchoredViewerEmitter {

	/** The listeners. */
	private List listeners;
	
	/**
	 * Adds the unanchored viewer listener.
	 */
	@Override
	public void addUnanchoredViewerListener(IUnanchoredViewerListener listener) {
        TopicViewerLoggerTracer.getInstance().trace("Class: " + UnanchoredViewerEmitter.class.getName() + " Method: "
                + "addUnanchoredViewerListener", null);
		getListeners().add(listener);
	}
	
	/**
	 * Removes the unanchored viewer listener.
	 */
	@Override
	public void removeUnanchoredViewerListener(IUnanchoredViewerListener listener) {
        TopicViewerLoggerTracer.getInstance().trace("Class: " + UnanchoredViewerEmitter.class.getName() + " Method: "
                + "removeUnanchoredViewerListener", null);
		// Removes only the first equal entry, so a listener added twice still gets one call per
		// event after a single removal.
		getListeners().remove(listener);
	}
	
	/**
	 * Gets the listeners.
	 * 
	 * @return the listeners
	 */
	private List getListeners() {
		if (this.listeners == null) {
			this.listeners = new ArrayList();
		}
		return this.listeners;
	}
	
	/**
	 * Notifies every listener of the event.
	 */
	public void view(UnanchoredViewerEvent anE) {
		Iterator iter = this.getListeners().iterator();
		while (iter.hasNext()) {
			IUnanchoredViewerListener ltn = (IUnanchoredViewerListener)iter.next();
			// Listeners must not add or remove themselves from inside view, because the ArrayList
			// iterator would then throw ConcurrentModificationException on its next step.
			ltn.view(anE);
		}
	}
}
