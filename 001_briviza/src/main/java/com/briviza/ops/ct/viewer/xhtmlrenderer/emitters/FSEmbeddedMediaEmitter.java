/*
 * Turns a media file name into an InternalEmbeddedMediaViewerEvent, logs the name, and passes the
 * event to the inherited asynchronous fireEvent, so view returns before any listener runs. The
 * queued construct then calls view on each registered listener in registration order.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.embeddedmedia.IInternalEmbeddedMediaViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.IInternalEmbeddedMediaViewerListener;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.InternalEmbeddedMediaViewerEvent;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerResource;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.util.EventObject;
import java.util.Iterator;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * 
 * emitter for embeddedmedia
 */
public class FSEmbeddedMediaEmitter extends FSAbstractLongTreatmentEmitter implements IInternalEmbeddedMediaViewerEmitter {
	/**
	 * add a listener
	 * 
	 * @param embeddedMedialistener
	 *            IInternalEmbeddedMediaViewerListener
	 */
	@Override
	public void addEmbeddedMediaViewerListener(final IInternalEmbeddedMediaViewerListener embeddedMedialistener) {
		// Listeners are held in a plain list, so adding the same one twice makes it receive each
		// event twice, and a single remove drops only one of those entries.
		this.getListeners().add(embeddedMedialistener);
	}

	/**
	 * remove a listener
	 * 
	 * @param embeddedMedialistener
	 *            IInternalEmbeddedMediaViewerListener
	 */
	@Override
	public void removeEmbeddedMediaViewerListener(final IInternalEmbeddedMediaViewerListener embeddedMedialistener) {
		this.getListeners().remove(embeddedMedialistener);
	}

	/**
	 * launch the event
	 * 
	 * @param fileName
	 *            media file name
	 */
	public void view(String fileName) {
		InternalEmbeddedMediaViewerEvent embeddedmediaevent = new InternalEmbeddedMediaViewerEvent(this, fileName);
		FSHtmlViewerLoggerTracer.getInstance().info("VH6004", new Object[] { fileName });
		this.fireEvent(embeddedmediaevent);
	}

	/**
	 * call all listeners
	 * 
	 * @param paramEventObject
	 *            paramEventObject as EventObject
	 */
	@Override
	protected void construct(final EventObject paramEventObject) {
		InternalEmbeddedMediaViewerEvent docevent = (InternalEmbeddedMediaViewerEvent) paramEventObject;
		// The first exception from a listener ends the loop, so listeners after it never see the
		// event.
		try {
			final Iterator localIterator = this.getListeners().iterator();
			while (localIterator.hasNext()) {
				IInternalEmbeddedMediaViewerListener embeddedmedialistener = (IInternalEmbeddedMediaViewerListener) localIterator.next();
				embeddedmedialistener.view(docevent);
			}
		}
		catch (Exception e) {
			// A failure is both written to the error log and shown to the user as an error message
			// built from the VH01 resource text; nothing is rethrown, so the posted task ends
			// normally.
			FSHtmlViewerLoggerTracer.getInstance().error("VH3029", null, null, ILogger.INTERNAL_CONTEXT, e);
			String msg = FSHtmlViewerResource.getInstance().getMessage("VH01");
			UserMessageManager.getInstance().displayMessage(
					msg,
					UserMessageManager.ERROR_MESSAGE);

		}
	}

}
