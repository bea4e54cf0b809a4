/*
 * Wraps an id in an InternalUnanchoredViewerEvent, logs the id, and passes the event to the
 * inherited asynchronous fireEvent, so view returns before any listener runs. The queued construct
 * then calls view on each registered listener in registration order.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.unanchored.IInternalUnanchoredViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.unanchored.IInternalUnanchoredViewerListener;
import com.briviza.ops.ct.viewer.api.document.unanchored.InternalUnanchoredViewerEvent;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.util.EventObject;
import java.util.Iterator;

/**
 * 
 * emitter for unanchored
 */
public class FSUnanchoredEmitter extends FSAbstractLongTreatmentEmitter implements IInternalUnanchoredViewerEmitter {

	/**
	 * add a listener
	 * 
	 * @param unanchoredlistener
	 *            IInternalUnanchoredViewerListener
	 */
	@Override
	public void addUnanchoredViewerListener(IInternalUnanchoredViewerListener unanchoredlistener) {
		// The list keeps registration order and duplicates, so a listener added twice is called
		// twice, and one remove call drops only one of its entries.
		this.getListeners().add(unanchoredlistener);
	}

	/**
	 * remove a listener
	 * 
	 * @param unanchoredlistener
	 *            IInternalUnanchoredViewerListener
	 */
	@Override
	public void removeUnanchoredViewerListener(IInternalUnanchoredViewerListener unanchoredlistener) {
		this.getListeners().remove(unanchoredlistener);
	}

	/**
	 * launch the event
	 * 
	 * @param id
	 *            id
	 */

	public void view(String id) {
		InternalUnanchoredViewerEvent unanchoredevent = new InternalUnanchoredViewerEvent(this, id);
		FSHtmlViewerLoggerTracer.getInstance().info("VH6011", new Object[] { id });
		this.fireEvent(unanchoredevent);
	}

	/**
	 * call all listeners
	 * 
	 * @param paramEventObject
	 *            paramEventObject as EventObject
	 */
	@Override
	protected void construct(final EventObject paramEventObject) {
		// An event of any other type, passed through the public fireEvent, fails here with a
		// ClassCastException inside the posted task.
		InternalUnanchoredViewerEvent docevent = (InternalUnanchoredViewerEvent) paramEventObject;
		final Iterator localIterator = this.getListeners().iterator();
		// There is no catch, so the first listener that throws stops the loop and the rest never
		// see the event.
		while (localIterator.hasNext()) {
			IInternalUnanchoredViewerListener unanchoredListener = (IInternalUnanchoredViewerListener) localIterator.next();
			unanchoredListener.view(docevent);
		}
	}

}
