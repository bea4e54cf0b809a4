/*
 * Signals a move to the next node. gotoNextNode builds a NextNodeEvent that holds only this
 * emitter as its source and hands it to the inherited asynchronous fireEvent, which returns before
 * any listener runs. The queued construct then calls view on each registered listener in
 * registration order.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.nextnode.INextNodeEmitter;
import com.briviza.ops.ct.viewer.api.document.nextnode.INextNodeListener;
import com.briviza.ops.ct.viewer.api.document.nextnode.NextNodeEvent;

import java.util.EventObject;
import java.util.Iterator;

/**
 * 
 * emitter for next node
 */
public class FSNextNodeEmitter extends FSAbstractLongTreatmentEmitter implements INextNodeEmitter {

	/**
	 * call all listeners
	 * 
	 * @param paramEventObject
	 *            paramEventObject as EventObject
	 */
	@Override
	protected void construct(final EventObject paramEventObject) {
		NextNodeEvent nextnodeevent = (NextNodeEvent) paramEventObject;
		final Iterator localIterator = this.getListeners().iterator();
		// Without a catch, a throwing listener stops the loop, so the later listeners miss the
		// event.
		while (localIterator.hasNext()) {
			INextNodeListener nextNodeListener = (INextNodeListener) localIterator.next();
			nextNodeListener.view(nextnodeevent);
		}
	}

	/**
	 * Launch the event
	 */
	public void gotoNextNode() {
		// No info message is logged before this event is fired.
		NextNodeEvent nextnodeevent = new NextNodeEvent(this);
		this.fireEvent(nextnodeevent);
	}

	/**
	 * add a listenet
	 * 
	 * @param nextNodeListener
	 *            INextNodeListener
	 */
	@Override
	public void addNextNodeListener(INextNodeListener nextNodeListener) {
		// Registering the same listener twice makes it receive each event twice.
		this.getListeners().add(nextNodeListener);
	}

	/**
	 * remove a listener
	 * 
	 * @param nextNodeListener
	 *            INextNodeListener
	 */
	@Override
	public void removeNextNodeListener(INextNodeListener nextNodeListener) {
		this.getListeners().remove(nextNodeListener);
	}

}
