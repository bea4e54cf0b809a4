package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.airnav.AirnavEvent;
import com.briviza.ops.ct.viewer.api.document.airnav.IAirnavEmitter;
import com.briviza.ops.ct.viewer.api.document.airnav.IAirnavListener;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.util.EventObject;
import java.util.Iterator;

/**
 * 
 * emitter for airnav
 */
public class FSAirnavEmitter extends FSAbstractLongTreatmentEmitter implements IAirnavEmitter {
	/**
	 * class name
	 */
	private static final String CLASSNAME = FSAirnavEmitter.class.getName();

	/**
	 * add a listener
	 * 
	 * @param airnavlistener
	 *            listener
	 */
	@Override
	public void addAirnavListener(final IAirnavListener airnavlistener) {
		// A listener added twice is notified twice; a null entry fails only later, at dispatch.
		this.getListeners().add(airnavlistener);
	}

	/**
	 * remove a listener
	 * 
	 * @param airnavlistener
	 *            listener
	 */
	@Override
	public void removeAirnavListener(final IAirnavListener airnavlistener) {
		// Removes only the first matching entry.
		this.getListeners().remove(airnavlistener);
	}

	/**
	 * launch the event
	 * 
	 * @param aLabel
	 *            label
	 * @param aUri
	 *            uri
	 * @param aFsClass
	 *            class
	 * @param aUserByPass
	 *            bypass user
	 * @param aPwdByPass
	 *            bypass password
	 * @param aSecParams
	 *            security parameters
	 */
	public void launchAirnav(String aLabel, String aUri, String aFsClass, String aUserByPass, String aPwdByPass, String aSecParams) {
		AirnavEvent event = new AirnavEvent(this, aLabel, aUri, aFsClass, aUserByPass, aPwdByPass, aSecParams);
		// The password is logged as a fixed mask, and the security parameters are not logged at
		// all.
		FSHtmlViewerLoggerTracer.getInstance().info("VH6003", new Object[] { aLabel, aUri, aFsClass, aUserByPass, "*****" });
		// The log entry is written on the calling thread, before any listener is reached.
		this.fireEvent(event);
	}

	/**
	 * call all listeners
	 * 
	 * @param paramEventObject
	 *            EventObject as AirnavEvent
	 */
	@Override
	protected void construct(final EventObject paramEventObject) {

		// Guarded so the argument array is built only when tracing is on.
		if (FSHtmlViewerLoggerTracer.getInstance().isTraceEnabled()) {
			FSHtmlViewerLoggerTracer.getInstance().trace("Class : {0} Method : {1}", new Object[] { CLASSNAME, "construct" });
		}

		// An event of any other type fails here with ClassCastException.
		AirnavEvent airnavEvent = (AirnavEvent) paramEventObject;
		final Iterator localIterator = this.getListeners().iterator();
		// No try block: a throwing listener stops the loop and the later listeners are skipped.
		while (localIterator.hasNext()) {
			final IAirnavListener airnavListener = (IAirnavListener) localIterator.next();
			airnavListener.launchAirnav(airnavEvent);
		}
	}

}
