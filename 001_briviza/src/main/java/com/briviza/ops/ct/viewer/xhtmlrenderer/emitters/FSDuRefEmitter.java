package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.duref.DuRefViewerEvent;
import com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerListener;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.util.EventObject;
import java.util.Iterator;

/**
 * 
 * emitter for duref
 */
public class FSDuRefEmitter extends FSAbstractLongTreatmentEmitter implements IDuRefViewerEmitter {
	/**
	 * launch the event
	 * 
	 * @param refui
	 *            unique identifier of the duref to open
	 * @param target
	 *            target
	 */
	public void view(String refui, String target) {
		DuRefViewerEvent duRefevent = new DuRefViewerEvent(this, refui, target);
		FSHtmlViewerLoggerTracer.getInstance().info("VH6009", new Object[] { refui, target });
		// Returns before any listener runs, since the parent class defers dispatch.
		this.fireEvent(duRefevent);
	}

	/**
	 * add a listener
	 * 
	 * @param duReflistener
	 *            IDuRefViewerListener
	 */
	@Override
	public void addDuRefViewerListener(final IDuRefViewerListener duReflistener) {
		// Duplicates are kept, so a listener added twice is notified twice.
		this.getListeners().add(duReflistener);
	}

	/**
	 * remove a listener
	 * 
	 * @param duReflistener
	 *            IDuRefViewerListener
	 */
	@Override
	public void removeDuRefViewerListener(final IDuRefViewerListener duReflistener) {
		// Removes one occurrence per call.
		this.getListeners().remove(duReflistener);
	}

	/**
	 * call all listeners
	 * 
	 * @param paramEventObject
	 *            paramEventObject as EventObject
	 */
	@Override
	protected void construct(final EventObject paramEventObject) {
		DuRefViewerEvent docevent = (DuRefViewerEvent) paramEventObject;
		final Iterator localIterator = this.getListeners().iterator();
		// A throwing listener ends the loop; later listeners are not called for this event.
		while (localIterator.hasNext()) {
			IDuRefViewerListener duReflistener = (IDuRefViewerListener) localIterator.next();
			duReflistener.view(docevent);
		}
	}

}
