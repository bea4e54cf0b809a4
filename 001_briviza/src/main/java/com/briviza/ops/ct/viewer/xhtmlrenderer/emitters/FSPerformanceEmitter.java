/*
 * Wraps a uri in an InternalPerformanceViewerEvent, logs the uri, and passes the event to the
 * inherited asynchronous fireEvent, so launchPerfo returns before any listener runs. The queued
 * construct then calls launchPerfo on each registered listener in registration order.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.performance.IInternalPerformanceViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.performance.IInternalPerformanceViewerListener;
import com.briviza.ops.ct.viewer.api.document.performance.InternalPerformanceViewerEvent;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.util.EventObject;
import java.util.Iterator;

/**
 * 
 * emitter for performances
 */
public class FSPerformanceEmitter extends FSAbstractLongTreatmentEmitter implements IInternalPerformanceViewerEmitter {
	/**
	 * add a listener
	 * 
	 * @param performancelistener
	 *            IInternalPerformanceViewerListener
	 */
	@Override
	public void addPerformanceViewerListener(final IInternalPerformanceViewerListener performancelistener) {
		// The list keeps duplicates, so a listener added twice is called twice, and one remove
		// call drops only one of its entries.
		this.getListeners().add(performancelistener);
	}

	/**
	 * remove a listener
	 * 
	 * @param performancelistener
	 *            IInternalPerformanceViewerListener
	 */
	@Override
	public void removePerformanceViewerListener(final IInternalPerformanceViewerListener performancelistener) {
		this.getListeners().remove(performancelistener);
	}

	/**
	 * launch the event
	 * 
	 * @param uri
	 *            uri
	 */
	public void launchPerfo(String uri) {
		InternalPerformanceViewerEvent docevent = new InternalPerformanceViewerEvent(this, uri);
		FSHtmlViewerLoggerTracer.getInstance().info("VH6006", new Object[] { uri });
		this.fireEvent(docevent);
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
		InternalPerformanceViewerEvent docevent = (InternalPerformanceViewerEvent) paramEventObject;
		final Iterator localIterator = this.getListeners().iterator();
		// There is no catch, so the first listener that throws stops the loop and the rest never
		// run.
		while (localIterator.hasNext()) {
			IInternalPerformanceViewerListener performancelistener = (IInternalPerformanceViewerListener) localIterator.next();
			performancelistener.launchPerfo(docevent);
		}
	}

}
