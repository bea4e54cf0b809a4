/*
 * Wraps a command string in an InternalExternalApplicationViewerEvent, logs the command, and
 * passes the event to the inherited asynchronous fireEvent, so launchApplication returns before
 * any listener runs. The queued construct then calls launchApplication on each registered listener
 * in registration order.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.externalapplication.IInternalExternalApplicationViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.externalapplication.IInternalExternalApplicationViewerListener;
import com.briviza.ops.ct.viewer.api.document.externalapplication.InternalExternalApplicationViewerEvent;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.util.EventObject;
import java.util.Iterator;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * 
 * emitter for external application
 */
public class FSExternalApplicationEmitter extends FSAbstractLongTreatmentEmitter implements IInternalExternalApplicationViewerEmitter {
	/**
	 * add a listener
	 * 
	 * @param externalApplicationlistener
	 *            IInternalExternalApplicationViewerListener
	 */
	@Override
	public void addExternalApplicationViewerListener(final IInternalExternalApplicationViewerListener externalApplicationlistener) {
		// The list keeps duplicates and registration order, so a listener added twice is called
		// twice for every event.
		this.getListeners().add(externalApplicationlistener);
	}

	/**
	 * remove a listener
	 * 
	 * @param externalApplicationlistener
	 *            IInternalExternalApplicationViewerListener
	 */
	@Override
	public void removeExternalApplicationViewerListener(final IInternalExternalApplicationViewerListener externalApplicationlistener) {
		this.getListeners().remove(externalApplicationlistener);
	}

	/**
	 * launch the event
	 * 
	 * @param exacommand
	 *            command
	 */
	public void launchApplication(String exacommand) {
		InternalExternalApplicationViewerEvent docevent = new InternalExternalApplicationViewerEvent(this, exacommand);
		// The full command text is written to the info log before the event is queued.
		FSHtmlViewerLoggerTracer.getInstance().info("VH6005", new Object[] { exacommand });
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
		InternalExternalApplicationViewerEvent docevent = (InternalExternalApplicationViewerEvent) paramEventObject;
		// The first listener that throws ends the loop; the listeners after it never see the
		// event.
		try {
			final Iterator localIterator = this.getListeners().iterator();
			while (localIterator.hasNext()) {
				IInternalExternalApplicationViewerListener externalApplicationlistener = (IInternalExternalApplicationViewerListener) localIterator.next();
				externalApplicationlistener.launchApplication(docevent);
			}
		}
		catch (Exception e) {
			// The log entry carries the event's ID as its parameter. The exception is not
			// rethrown, so the posted task ends normally.
			FSHtmlViewerLoggerTracer.getInstance().error("VH3011", null, new Object[] { docevent.getID() }, ILogger.INTERNAL_CONTEXT, e);
		}
	}

}
