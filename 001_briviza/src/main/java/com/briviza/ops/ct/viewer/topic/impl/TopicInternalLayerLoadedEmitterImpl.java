/*
 * Announces that a topic layer's metadata has been loaded, together with a map of unanchored
 * graphical representations, to the listeners registered through addListener. The list is final
 * and created with the object, so every method can use it without a null check.
 */
package com.briviza.ops.ct.viewer.topic.impl;

import com.briviza.ops.ct.domain.document.ILayerMetadata;
import com.briviza.ops.ct.viewer.api.topic.EventTopicInternalLayerLoaded;
import com.briviza.ops.ct.viewer.api.topic.ITopicInternalLayerLoadedEmitter;
import com.briviza.ops.ct.viewer.api.topic.ITopicInternalLayerLoadedListener;
import com.briviza.ops.ct.viewer.topic.reporting.TopicViewerLoggerTracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class TopicInternalLayerLoadedEmitterImpl.
 */
public class TopicInternalLayerLoadedEmitterImpl implements ITopicInternalLayerLoadedEmitter {
	
	/** The listener list. */
	private final List listenerList = new ArrayList();

	/**
	 * Gets the listener list.
	 * 
	 * @return the listener list
	 */
	public List getListenerList() {
		// Returns the live list, not a copy, so callers that change it also change who receives
		// fireLayerMetadataFound.
		return this.listenerList;
	}
	
	/**
	 * Adds a layer loaded listener.
	 */
	@Override
	public void addListener(final ITopicInternalLayerLoadedListener listener) {
        TopicViewerLoggerTracer.getInstance().trace("Class: " + TopicInternalLayerLoadedEmitterImpl.class.getName() + " Method: "
                + "addListener", null);
		this.getListenerList().add(listener);
	}
	
	/**
	 * Removes a layer loaded listener.
	 */
	@Override
	public void removeListener(final ITopicInternalLayerLoadedListener listener) {
        TopicViewerLoggerTracer.getInstance().trace("Class: " + TopicInternalLayerLoadedEmitterImpl.class.getName() + " Method: "
                + "removeListener", null);
		this.getListenerList().remove(listener);
	}
	
	/**
	 * Notifies every listener that the layer metadata was found.
	 */
	public void fireLayerMetadataFound(final ILayerMetadata lmd, Map unanchoredGraphicalRep) {
		Iterator iterator = this.getListenerList().iterator();
		while (iterator.hasNext()) {
			ITopicInternalLayerLoadedListener listener = (ITopicInternalLayerLoadedListener) iterator.next();
			// Each listener gets a newly built event from the same lmd and map arguments. A
			// listener that adds or removes listeners during this loop makes the ArrayList
			// iterator throw ConcurrentModificationException.
			listener.update(new EventTopicInternalLayerLoaded(this, lmd, unanchoredGraphicalRep));
		}
	}
}
