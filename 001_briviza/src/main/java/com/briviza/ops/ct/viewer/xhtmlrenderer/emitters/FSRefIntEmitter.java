/*
 * Wraps an internal reference string in a RefIntViewerEvent, logs it, and passes the event to the
 * inherited asynchronous fireEvent, so view returns before any listener runs. The queued construct
 * then calls view on each registered listener in registration order.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.refint.IRefIntViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.refint.IRefIntViewerListener;
import com.briviza.ops.ct.viewer.api.document.refint.RefIntViewerEvent;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.util.EventObject;
import java.util.Iterator;

/**
 * 
 * emitter for refint
 */
public class FSRefIntEmitter extends FSAbstractLongTreatmentEmitter implements IRefIntViewerEmitter {

	/**
	 * add a listener
	 * 
	 * @param refintlistener
	 *            IRefIntViewerListener
	 */
	@Override
	public void addRefIntViewerListener(IRefIntViewerListener refintlistener) {
		// The list keeps registration order and duplicates, so a listener added twice is called
		// twice per event.
		this.getListeners().add(refintlistener);
	}

	/**
	 * remove a listener
	 * 
	 * @param refintlistener
	 *            IRefIntViewerListener
	 */
	@Override
	public void removeRefIntViewerListener(IRefIntViewerListener refintlistener) {
		this.getListeners().remove(refintlistener);
	}

	/**
	 * launch the event
	 * 
	 * @param refInt
	 *            the internal reference
	 */
	public void view(String refInt) {
		RefIntViewerEvent refintevent = new RefIntViewerEvent(this, refInt);
		FSHtmlViewerLoggerTracer.getInstance().info("VH6007", new Object[] { refInt });
		this.fireEvent(refintevent);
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
		// ClassCastException.
		RefIntViewerEvent docevent = (RefIntViewerEvent) paramEventObject;
		final Iterator localIterator = this.getListeners().iterator();
		// Nothing catches listener exceptions, so the first failure skips every later listener.
		while (localIterator.hasNext()) {
			IRefIntViewerListener refintlistener = (IRefIntViewerListener) localIterator.next();
			refintlistener.view(docevent);
		}
	}

}
