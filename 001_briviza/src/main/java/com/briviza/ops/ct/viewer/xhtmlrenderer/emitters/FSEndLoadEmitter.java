/*
 * Turns a document id into an EndLoadEvent and passes it to each registered listener's fsEndLoad
 * in registration order. The class extends FSAbstractEmitter directly, so fireEvent calls
 * construct at once on the caller's thread, and finishLoad returns only after every listener has
 * run or one has thrown.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.endload.EndLoadEvent;
import com.briviza.ops.ct.viewer.api.document.endload.IEndLoadEmitter;
import com.briviza.ops.ct.viewer.api.document.endload.IEndLoadListener;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.util.EventObject;
import java.util.Iterator;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * 
 * emitter for endload
 */
public class FSEndLoadEmitter extends FSAbstractEmitter implements IEndLoadEmitter {

	/**
	 * add a listener
	 * 
	 * @param endloadlistener
	 *            IEndLoadListener
	 */
	@Override
	public void addEndLoadListener(IEndLoadListener endloadlistener) {
		this.getListeners().add(endloadlistener);

	}

	/**
	 * remove a listener
	 * 
	 * @param endloadlistener
	 *            IEndLoadListener
	 */
	@Override
	public void removeEndLoadListener(IEndLoadListener endloadlistener) {
		this.getListeners().remove(endloadlistener);

	}

	/**
	 * launch the event
	 * 
	 * @param docid
	 *            document id
	 */
	public void finishLoad(String docid) {
		// No info message is logged before this event is fired.
		EndLoadEvent endloadEvent = new EndLoadEvent(this, docid);

		// send the event
		this.fireEvent(endloadEvent);
	}

	/**
	 * call all listeners
	 * 
	 * @param paramEventObject
	 *            paramEventObject as EventObject
	 */
	@Override
	protected void construct(final EventObject paramEventObject) {
		EndLoadEvent endloadevent = (EndLoadEvent) paramEventObject;
		// An exception from a listener is logged and swallowed, so it never reaches the caller of
		// finishLoad, but every listener after it is skipped.
		try {
			final Iterator localIterator = this.getListeners().iterator();
			while (localIterator.hasNext()) {
				IEndLoadListener endloadlistener = (IEndLoadListener) localIterator.next();
				endloadlistener.fsEndLoad(endloadevent);
			}
		}
		catch (Exception e) {
			FSHtmlViewerLoggerTracer.getInstance().error("VH3038", null, null, ILogger.INTERNAL_CONTEXT, e);
		}
	}

}
