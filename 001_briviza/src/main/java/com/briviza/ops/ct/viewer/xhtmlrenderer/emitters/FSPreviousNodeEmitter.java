/*
 * Signals a move to the previous node. gotoPreviousNode builds a PreviousNodeEvent that holds only
 * this emitter as its source and passes it to the inherited asynchronous fireEvent, which returns
 * before any listener runs. The queued construct then calls view on each registered listener in
 * registration order.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.previousnode.IPreviousNodeEmitter;
import com.briviza.ops.ct.viewer.api.document.previousnode.IPreviousNodeListener;
import com.briviza.ops.ct.viewer.api.document.previousnode.PreviousNodeEvent;

import java.util.EventObject;
import java.util.Iterator;

/**
 * 
 * emitter for previous node
 */
public class FSPreviousNodeEmitter extends FSAbstractLongTreatmentEmitter implements IPreviousNodeEmitter {

	/**
	 * call all listeners
	 * 
	 * @param paramEventObject
	 *            paramEventObject as EventObject
	 */
	@Override
	protected void construct(final EventObject paramEventObject) {
		PreviousNodeEvent previousnodeevent = (PreviousNodeEvent) paramEventObject;
		final Iterator localIterator = this.getListeners().iterator();
		// A listener that throws ends the loop, because nothing catches the exception here.
		while (localIterator.hasNext()) {
			IPreviousNodeListener previousNodeListener = (IPreviousNodeListener) localIterator.next();
			previousNodeListener.view(previousnodeevent);
		}
	}

	/**
	 * launch the event
	 */
	public void gotoPreviousNode() {
		// No info message is logged before this event is fired.
		PreviousNodeEvent previousnodeevent = new PreviousNodeEvent(this);
		this.fireEvent(previousnodeevent);
	}

	/**
	 * add a listenet
	 * 
	 * @param previousNodeListener
	 *            IPreviousNodeListener
	 */
	@Override
	public void addPreviousNodeListener(IPreviousNodeListener previousNodeListener) {
		// Duplicates are kept, so the same listener added twice is called twice.
		this.getListeners().add(previousNodeListener);
	}

	/**
	 * remove a listener
	 * 
	 * @param previousNodeListener
	 *            IPreviousNodeListener
	 */
	@Override
	public void removePreviousNodeListener(IPreviousNodeListener previousNodeListener) {
		this.getListeners().remove(previousNodeListener);
	}

}
