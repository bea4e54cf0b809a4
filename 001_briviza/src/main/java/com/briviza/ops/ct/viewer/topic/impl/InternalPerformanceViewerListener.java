package com.briviza.ops.ct.viewer.topic.impl;

import com.briviza.ops.ct.domain.document.IPerfo;
import com.briviza.ops.ct.viewer.api.document.performance.IInternalPerformanceViewerListener;
import com.briviza.ops.ct.viewer.api.document.performance.InternalPerformanceViewerEvent;
import com.briviza.ops.ct.viewer.api.document.performance.PerformanceViewerEvent;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.topic.TopicViewer;

import java.util.Iterator;
import java.util.List;

/**
 * listener for a particular performance.
 *
 */
public class InternalPerformanceViewerListener implements IInternalPerformanceViewerListener {
	
	/** feature */
	private final String feature = "topicInternalPerfoFeature";
	
	/**
	 * Gets the feature.
	 * 
	 * @return the feature
	 */
	@Override
	public String getFeature() {
		return feature;
	}
	
	/** Viewer. */
	private IViewer viewer;

	/**
	 * @return the viewerImpl
	 */
	private IViewer getViewerImpl() {
		return viewer;
	}

	/**
	 * @param viewerImpl
	 *            the viewerImpl to set
	 */
	public void setViewer(final IViewer viewerImpl) {
		this.viewer = viewerImpl;
	}
	
	
	/**
	 * Forwards the event to the emitter for the performance with the event's id.
	 */
	@Override
	public void launchPerfo(InternalPerformanceViewerEvent evt) {

		// The viewer must be a TopicViewer, or this cast throws ClassCastException. With no viewer
		// set, the getLayerMetadata call fails.
		TopicViewer viewerImpl = (TopicViewer) getViewerImpl();
		
		String id = evt.getID();
		
        List perfoList = viewerImpl.getLayerMetadata().getPerfos();
		Iterator iterator = perfoList.iterator();
		while (iterator.hasNext()) {	        	        	
	        IPerfo perfo = (IPerfo) iterator.next();
	        // Only the first matching performance is sent, and an unknown id does nothing. Each
	        // performance id must be non-null.
	        if(perfo.getID().equals(id)) {
				PerformanceViewerEvent event = new PerformanceViewerEvent(this, perfo.getID(), perfo.getType(), perfo.getParameter());
				// If no listener was ever added to this emitter, it shows a message instead of
				// throwing.
				viewerImpl.getPerformanceViewerEmitter().view(event);
	        	break;
	        }
        }	
	}

}
