package com.briviza.ops.ct.viewer.topic.impl;

import com.briviza.ops.ct.domain.document.IEmbeddedDoc;
import com.briviza.ops.ct.io.MimeType;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.EmbeddedMediaViewerEvent;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.IInternalEmbeddedMediaViewerListener;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.InternalEmbeddedMediaViewerEvent;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.topic.TopicViewer;
import com.briviza.ops.ct.viewer.topic.reporting.TopicViewerLoggerTracer;
import com.briviza.ops.ct.viewer.topic.reporting.TopicViewerResource;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Listener for topic viewer
 *
 */
public class InternalEmbeddedMediaViewerListener implements IInternalEmbeddedMediaViewerListener {
	
	/** Viewer checking whether an embedded media is supported. */
	private IViewer splitViewer = null;

	/**
	 * @return the splitViewer
	 */
	public IViewer getSplitViewer() {
		return splitViewer;
	}

	/**
	 * @param splitViewer
	 *            the splitViewer to set
	 */
	public void setSplitViewer(final IViewer splitViewer) {
		this.splitViewer = splitViewer;
	}

	
	/** Feature */
	private final String feature = "topicInternalEmbeddedMediaFeature";
	
	/**
	 * Gets the feature.
	 * 
	 * @return the feature
	 */
	@Override
	public String getFeature() {
		return feature;
	}
	
	/** Topic viewer, to retrieve embedded docs */
	private TopicViewer topicViewer;

	/**
	 * @return the topicViewerImpl
	 */
	private TopicViewer getTopicViewerImpl() {
		return topicViewer;
	}

	/**
	 * @param topicViewerImpl
	 *            the topicViewerImpl to set
	 */
	public void setTopicViewer(TopicViewer topicViewerImpl) {
		this.topicViewer = topicViewerImpl;
	}
	
	/**
	 * Finds the event id among the current layer's embedded medias and, if that media is allowed
	 * and readable, forwards it to the topic viewer's embedded media emitter. Every
	 * ViewerException thrown here leaves as a RuntimeException with message VT2002.
	 */
	@Override
	public void view(InternalEmbeddedMediaViewerEvent event) {

		try {
			// A null id is an error, but an id missing from the layer returns quietly.
			if(event.getID() == null) {
				throw new ViewerException("Id invalid");
			}
			String id = event.getID();
		
	        List embMed = getTopicViewerImpl().getLayerMetadata().getEmbeddedMedias();
			Iterator iterator = embMed.iterator();
	        IEmbeddedDoc emb = null;
			while (iterator.hasNext()) {	        	        	
		        IEmbeddedDoc candidate = (IEmbeddedDoc) iterator.next();
		        // If the layer holds duplicate ids, the first match wins.
		        if(id.equals(candidate.getId())) {
		        	emb = candidate;
		        	break;
		        }
	        }	
			// nothing to show when the id is not in the layer
			if (emb == null) {
				return;
			}
	
			URL url = emb.getURL();
			if (url != null) {
				// The mime type is taken from URL.getFile, the path plus any query string.
				String mimeType = MimeType.getMimeType(url.getFile());
				// Audio and video are blocked only when their flag is off. A blocked media only
				// shows a message and does not throw. Other types, and allowed ones, go on to the
				// readability check.
				if ( ("audio/x-wav".equalsIgnoreCase(mimeType)
						|| "audio/mpeg3".equalsIgnoreCase(mimeType)
						|| "audio/x-mpegurl".equalsIgnoreCase(mimeType)
						) 
						&& isAudioActivated()==false) {
					String message = TopicViewerResource.getInstance().getMessage("VT02");
					UserMessageManager.getInstance().displayMessage(message, UserMessageManager.WARNING_MESSAGE);					
				}
				else if ( ("video/avi".equalsIgnoreCase(mimeType)
						|| "video/mpeg".equalsIgnoreCase(mimeType)
						) 
						&& isVideoActivated()==false) {
					String message = TopicViewerResource.getInstance().getMessage("VT03");
					UserMessageManager.getInstance().displayMessage(message, UserMessageManager.WARNING_MESSAGE);					
				}
				else {
					boolean isValid = false;
					try {
						// An INCR holds the media of its changed DUs only: the others are looked up
						// in the manuals after it, as TopicViewer.view looks up the pages.
						List manuals = getTopicViewerImpl().getReadableManuals();
						for (int i = 1; !new File(url.getFile()).exists() && manuals != null && i < manuals.size(); i++) {
							url = getTopicViewerImpl().getPathInReadableManual(i, emb.getURL().getFile()).toURL();
						}
						// A stream that reports zero available bytes counts as unreadable, just as
						// an IOException does.
						InputStream in = url.openStream();
						try {
							isValid = in.available()>0;
						} finally {
							in.close();
						}
					} catch (IOException e1) {
						isValid = false;
					}
					if (isValid) {
						// An unsupported format is logged and shown to the user without throwing.
						if (getSplitViewer().isSupported(url)) {
							EmbeddedMediaViewerEvent evt = new EmbeddedMediaViewerEvent(this, id, 
									emb.getOrientation(), url, emb.getGraphicId());
							getTopicViewerImpl().getEmbeddedMediaViewerEmitter().view(evt);
						}
						else {
							TopicViewerLoggerTracer.getInstance().error("VT3001", null, new Object[] {getSplitViewer()}, ILogger.INTERNAL_CONTEXT, null);
							String message = TopicViewerResource.getInstance().getMessage("VT01");
		 					UserMessageManager.getInstance().displayMessage(message, UserMessageManager.WARNING_MESSAGE);
						}
					} else {
						// An unreadable media throws, and the outer catch turns that into the
						// VT2002 RuntimeException.
						Object[] args = new Object[] {emb.getId()};
						TopicViewerLoggerTracer.getInstance().bite("VT2001", null, args, ILogger.INTERNAL_CONTEXT, null);
						String message = TopicViewerResource.getInstance().getMessage("VT2001", args);
						throw new ViewerException(message);	
					}
				}
			}else{
				// A media without a URL fails the same way as an unreadable one.
				Object[] args = new Object[] {emb.getId()};
				TopicViewerLoggerTracer.getInstance().bite("VT2001", null, args, ILogger.INTERNAL_CONTEXT, null);
				String message = TopicViewerResource.getInstance().getMessage("VT2001", args);
				throw new ViewerException(message);
			}

		} catch (ViewerException e) {
			TopicViewerLoggerTracer.getInstance().bite("VT2002", null, null, ILogger.INTERNAL_CONTEXT, e);
			String message = TopicViewerResource.getInstance().getMessage("VT2002");
			throw new RuntimeException(message,e);
		}
		
	}
	
	/**
	 * Both flags start true, so audio and video play unless a setter turns them off.
	 */
	private boolean audioActivated=true;

	public void setAudioActivated(boolean activated) {
		this.audioActivated = activated;		
	}
	/**
	 * True by default, can be changed by client set up.
	 * @return true if audio player allowed to start
	 */
	private boolean isAudioActivated() {
		return audioActivated;
	}
	
	private boolean videoActivated=true;

	public void setVideoActivated(boolean activated) {
		this.videoActivated = activated;
				
	}
	/**
	 * True by default, can be changed by client set up.
	 * @return true if video player allowed to start
	 */
	private boolean isVideoActivated() {
		return videoActivated;
	}
}
