package com.briviza.ops.ct.viewer.topic.impl;

import com.briviza.ops.ct.domain.document.IExternalApp;
import com.briviza.ops.ct.viewer.api.document.externalapplication.ExternalApplicationViewerEvent;
import com.briviza.ops.ct.viewer.api.document.externalapplication.IInternalExternalApplicationViewerListener;
import com.briviza.ops.ct.viewer.api.document.externalapplication.InternalExternalApplicationViewerEvent;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.topic.TopicViewer;

import java.util.Iterator;
import java.util.List;

/**
 * listener for a particular external application.
 *
 */
public class InternalExternalApplicationViewerListener implements IInternalExternalApplicationViewerListener {
	
	/** feature */
	private final String feature = "topicInternalExternalFeature";
	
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
	 * Forwards the event to the emitter for the external application with the event's id.
	 */
	@Override
	public void launchApplication(InternalExternalApplicationViewerEvent evt) throws Exception {

		// The viewer set through setViewer must be a TopicViewer, or this cast throws
		// ClassCastException. With no viewer set, the getLayerMetadata call fails instead.
		TopicViewer viewerImpl = (TopicViewer) getViewerImpl();
		
		String id = evt.getID();
		
        List externalApp = viewerImpl.getLayerMetadata().getExternalApps();
		Iterator iterator = externalApp.iterator();
		while (iterator.hasNext()) {	        	        	
	        IExternalApp app = (IExternalApp) iterator.next();
	        // Only the first app with a matching id is launched, and an unknown id does nothing.
	        // Each app id must be non-null. Exceptions from the emitter reach the caller.
	        if(app.getID().equals(id)) {
				ExternalApplicationViewerEvent event = new ExternalApplicationViewerEvent(this, app.getID(), app.getName(), app.getParameter());
				viewerImpl.getExternalApplicationViewerEmitter().view(event);
	        	break;
	        }
        }	
	}

}
