/*
 * Turns an unanchored-document request that carries only an id into a full UnanchoredViewerEvent
 * and passes it to the topic viewer's unanchored emitter. setViewer must be called first with a
 * TopicViewer, because view casts the stored viewer and reads its layer metadata. The id is
 * compared with the embedded doc wrapped by each unanchored document, not with the unanchored
 * document itself.
 */
package com.briviza.ops.ct.viewer.topic.impl;

import com.briviza.ops.ct.domain.document.IEmbeddedDoc;
import com.briviza.ops.ct.domain.document.IUnanchoredDocument;
import com.briviza.ops.ct.viewer.api.document.unanchored.IInternalUnanchoredViewerListener;
import com.briviza.ops.ct.viewer.api.document.unanchored.InternalUnanchoredViewerEvent;
import com.briviza.ops.ct.viewer.api.document.unanchored.UnanchoredViewerEvent;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.topic.TopicViewer;

import java.util.Iterator;
import java.util.List;

/**
 * listener for a particular unachored document.
 *
 */
public class InternalUnanchoredViewerListener implements IInternalUnanchoredViewerListener {
	
	/** feature */
	private final String feature = "topicInternalUnanchoredFeature";
	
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
	 * Forwards the event to the emitter for the unanchored document with the event's id.
	 */
	@Override
	public void view(InternalUnanchoredViewerEvent evt) {

		// A null viewer passes the cast but fails with a NullPointerException on the next call; a
		// viewer that is not a TopicViewer fails the cast itself.
		TopicViewer viewerImpl = (TopicViewer) getViewerImpl();
		
		String id = evt.getID();
		
        List unanchoredDocs = viewerImpl.getLayerMetadata().getUnanchoredDocuments();
		Iterator iterator = unanchoredDocs.iterator();
		while (iterator.hasNext()) {	        	        	
	        IUnanchoredDocument unacDoc = (IUnanchoredDocument) iterator.next();
	        IEmbeddedDoc embDoc = unacDoc.getEmbeddedDoc();
	        // Only the first matching document is forwarded. When nothing matches, including when
	        // the event id is null, no event is emitted. An embedded doc whose own id is null
	        // throws a NullPointerException here.
	        if(embDoc.getId().equals(id)) {
				UnanchoredViewerEvent event = new UnanchoredViewerEvent(this, embDoc.getId(), 
						embDoc.getURL(),
						embDoc.getOrientation(), embDoc.getGraphicId());
				viewerImpl.getUnanchoredViewerEmitter().view(event);
	        	break;
	        }
        }	
	}

}
