/*
 * Wraps a text block reference uid and a target in a TDULinkEvent, logs both, and passes the event
 * to the inherited asynchronous fireEvent, so view returns before any listener runs. The queued
 * construct then calls view on each registered listener in registration order.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.tdulink.ITDULinkEmitter;
import com.briviza.ops.ct.viewer.api.document.tdulink.ITDULinkListener;
import com.briviza.ops.ct.viewer.api.document.tdulink.TDULinkEvent;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.util.EventObject;
import java.util.Iterator;

/**
 * 
 * emitter for tdulink
 */
public class FSTDULinkEmitter extends FSAbstractLongTreatmentEmitter implements ITDULinkEmitter {

	/**
	 * call all listeners
	 * 
	 * @param paramEventObject
	 *            paramEventObject as EventObject
	 */
	@Override
	protected void construct(final EventObject paramEventObject) {
		TDULinkEvent docevent = (TDULinkEvent) paramEventObject;
		final Iterator localIterator = this.getListeners().iterator();
		// There is no catch, so a listener that throws stops the loop and the later listeners miss
		// the event.
		while (localIterator.hasNext()) {
			ITDULinkListener tduLinkListener = (ITDULinkListener) localIterator.next();
			tduLinkListener.view(docevent);
		}

	}

	/**
	 * launch the event
	 * 
	 */
	@Override
	public void view(String textBlockRefUID, String target) {
		// The event's arguments follow the order of view's own parameters, uid first and target
		// second.
		TDULinkEvent tdulinkevent = new TDULinkEvent(this, textBlockRefUID, target);
		FSHtmlViewerLoggerTracer.getInstance().info("VH6010", new Object[] { textBlockRefUID, target });
		this.fireEvent(tdulinkevent);
	}

	/**
	 * add a listenet
	 * 
	 * @param tdulinklistener
	 */
	@Override
	public void addTDULinkListener(ITDULinkListener tdulinklistener) {
		// Duplicates are kept, so a listener added twice is called twice per event.
		this.getListeners().add(tdulinklistener);
	}

	/**
	 * remove a listener
	 * 
	 * @param tdulinklistener
	 */
	@Override
	public void removeTDULinkListener(ITDULinkListener tdulinklistener) {
		this.getListeners().remove(tdulinklistener);
	}

}
