/*
 * Shows an embedded media item when the document raises an embedded media event. view records the
 * graphic id on the layer listener, so a later layer change can reload that media, clears the
 * right-or-bottom stack viewer, and shows the media URL. It then tells the automata facade which
 * media is selected. setLayerChangeListener and setCtViewer must be called before view.
 */
package com.briviza.ops.ct.viewer.listener;

import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.EmbeddedMediaViewerEvent;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.IEmbeddedMediaViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.reporting.CtViewerLoggerTracer;
import com.briviza.ops.ct.viewer.reporting.CtViewerResource;

import java.util.HashMap;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Implementation of the EmbeddedMedia Listener.
 */
public class EmbeddedMediaViewerListenerImpl implements IEmbeddedMediaViewerListener {

	private final String feature = "embeddedMediaFeature";
	private ICTViewer ctViewer;
	private LayerChangeListener layerChangeListener;

	private ICTViewer getCtViewer() {
		return ctViewer;
	}

	public void setCtViewer(ICTViewer ctViewer) {
		this.ctViewer = ctViewer;
	}

	public void setLayerChangeListener(LayerChangeListener layerChangeListener) {
		this.layerChangeListener = layerChangeListener;
	}

	public void view(EmbeddedMediaViewerEvent event) {

		try {
			layerChangeListener.setDisplayedEmbeddedMediaGraphicId(event.getGraphicId());
			// The media is shown with an empty property map.
			HashMap properties = new HashMap();
			getCtViewer().getRightOrBottomStackViewer().clean();
			getCtViewer().view(event.getUrl(), properties);
			getCtViewer().getViewerAutomataFacade()
					.selectEmbeddedMedia(0 == event.getOrientation(), event.getGraphicId());

		} catch (ViewerException e) {
			// Failures are logged under code VW2006 and rethrown as an unchecked exception
			// carrying the same resource message.
			CtViewerLoggerTracer.getInstance().bite("VW2006", null, null, ILogger.INTERNAL_CONTEXT, e);
			String msg = CtViewerResource.getInstance().getMessage("VW2006");
			throw new RuntimeException(msg, e);
		}
	}

	public String getFeature() {
		return feature;
	}

}
