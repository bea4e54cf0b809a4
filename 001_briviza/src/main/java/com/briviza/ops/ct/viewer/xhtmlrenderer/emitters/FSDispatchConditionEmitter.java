/*
 * Turns a dispatch-condition check or uncheck into a DispatchConditionViewerEvent, logs it, and
 * hands it to the inherited asynchronous fireEvent, so checkOrUncheck returns before any listener
 * runs. The queued construct asks each registered listener, in registration order, to accept the
 * change. It then pushes the new state into the FSHTMLViewer given at construction only when all
 * of them accepted and none threw.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.dispatch.DispatchConditionViewerEvent;
import com.briviza.ops.ct.viewer.api.document.dispatch.IDispatchConditionViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.dispatch.IDispatchConditionViewerListener;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.util.EventObject;
import java.util.Iterator;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * 
 * dispatch condition emitter
 */
public class FSDispatchConditionEmitter extends FSAbstractLongTreatmentEmitter implements IDispatchConditionViewerEmitter {
	/**
	 * The viewer may be null; construct then still consults the listeners but skips the viewer
	 * update.
	 */
	public FSDispatchConditionEmitter(FSHTMLViewer fshtml) {
		super();
		this.fshtml = fshtml;
	}

	private FSHTMLViewer fshtml = null;

	/**
	 * add dispatchconditionlistener
	 * 
	 * @param dispatchconditionlistener
	 *            listener to add
	 */
	@Override
	public void addDispatchConditionViewerListener(final IDispatchConditionViewerListener dispatchconditionlistener) {
		this.getListeners().add(dispatchconditionlistener);
	}

	/**
	 * remove dispatchconditionlistener
	 * 
	 * @param dispatchconditionlistener
	 *            listenr to remove
	 */
	@Override
	public void removeDispatchConditionViewerListener(final IDispatchConditionViewerListener dispatchconditionlistener) {
		this.getListeners().remove(dispatchconditionlistener);
	}

	/**
	 * check or uncheck
	 * 
	 * @param id
	 *            dispatch condition id
	 * @param checked
	 *            true if checked, false if uncheked
	 * @param documentId
	 *            document to modify
	 */
	public void checkOrUncheck(final String id, final boolean checked, final String documentId) {
		// The event carries the id, checked flag and document id that both the listeners and the
		// later viewer update read.
		final DispatchConditionViewerEvent dispatchconditionevent = new DispatchConditionViewerEvent(this, id, checked, documentId);
		if (checked)
			FSHtmlViewerLoggerTracer.getInstance().info("VH6001", new Object[] { id, documentId });
		else
			FSHtmlViewerLoggerTracer.getInstance().info("VH6002", new Object[] { id, documentId });
		this.fireEvent(dispatchconditionevent);
	}

	/**
	 * call all listeners
	 * 
	 * @param paramEventObject
	 *            EventObject as DispatchConditionViewerEvent
	 */
	@Override
	protected void construct(final EventObject paramEventObject) {
		final DispatchConditionViewerEvent dispatchconditionevent = (DispatchConditionViewerEvent) paramEventObject;

		boolean continue_treatment = true;

		try {
			final Iterator localIterator = this.getListeners().iterator();
			while (localIterator.hasNext()) {
				final IDispatchConditionViewerListener listener = (IDispatchConditionViewerListener) localIterator.next();
				// The && short-circuits, so once one listener returns false the later listeners
				// are not asked at all. Example: listeners answering true, false, true leave the
				// third uncalled and the viewer unchanged. With no listeners the flag stays true
				// and the viewer is updated.
				continue_treatment = continue_treatment && listener.checkOrUncheck(dispatchconditionevent);
			}
		}
		catch (Exception e) {
			// A throwing listener ends the loop, so the remaining listeners are skipped and the
			// viewer is not updated.
			continue_treatment = false;
			FSHtmlViewerLoggerTracer.getInstance().bite("VH2008", null, null, ILogger.INTERNAL_CONTEXT, e);
		}

		// update the viewer only when every listener accepted the change
		if (continue_treatment && this.fshtml != null)
			this.fshtml.updateDispatchConditions(dispatchconditionevent.getID(), dispatchconditionevent.isChecked());
	}
}
