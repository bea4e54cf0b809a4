/*
 * Wraps a uid in a GuRefViewerEvent, logs it, and passes the event to the inherited asynchronous
 * fireEvent, so view returns before any listener runs. The queued construct then calls view on
 * each registered listener in registration order.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.guref.GuRefViewerEvent;
import com.briviza.ops.ct.viewer.api.document.guref.IGuRefViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.guref.IGuRefViewerListener;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.util.EventObject;
import java.util.Iterator;

/**
 * 
 * emitter for guref
 */
public class FSGuRefEmitter extends FSAbstractLongTreatmentEmitter implements IGuRefViewerEmitter {

	/**
	 * launch the event
	 * 
	 * @param uid
	 *            uid
	 */
	public void view(String uid) {
		GuRefViewerEvent guRefevent = new GuRefViewerEvent(this, uid);
		FSHtmlViewerLoggerTracer.getInstance().info("VH6012", new Object[] { uid });
		this.fireEvent(guRefevent);
	}

	/**
	 * add a listenet
	 * 
	 * @param guReflistener
	 *            IGuRefViewerListener
	 */
	@Override
	public void addGuRefViewerListener(IGuRefViewerListener guReflistener) {
		// Duplicates are kept, so a listener added twice is called twice per event.
		this.getListeners().add(guReflistener);
	}

	/**
	 * remove a listener
	 * 
	 * @param guReflistener
	 *            IGuRefViewerListener
	 */
	@Override
	public void removeGuRefViewerListener(IGuRefViewerListener guReflistener) {
		this.getListeners().remove(guReflistener);
	}

	/**
	 * call all listeners
	 * 
	 * @param paramEventObject
	 *            paramEventObject as EventObject
	 */
	@Override
	protected void construct(final EventObject paramEventObject) {
		// fireEvent is public and accepts any EventObject, so an event of another type fails here
		// with a ClassCastException inside the posted task.
		GuRefViewerEvent docevent = (GuRefViewerEvent) paramEventObject;
		final Iterator localIterator = this.getListeners().iterator();
		// There is no catch: an exception from a listener skips the remaining listeners and leaves
		// construct.
		while (localIterator.hasNext()) {
			IGuRefViewerListener guReflistener = (IGuRefViewerListener) localIterator.next();
			guReflistener.view(docevent);
		}
	}

}
