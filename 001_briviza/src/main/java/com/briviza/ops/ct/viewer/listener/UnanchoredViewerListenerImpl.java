/*
 * Shows an unanchored document in the viewer and then selects its embedded media. view records the
 * event's graphic id on the layer change listener, asks the viewer to open the URL with an empty
 * parameter map, then selects the media with a flag that is true when the orientation is 0. Both
 * setters must be called before view, which dereferences the viewer and the listener.
 */
package com.briviza.ops.ct.viewer.listener;

import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.api.document.unanchored.IUnanchoredViewerListener;
import com.briviza.ops.ct.viewer.api.document.unanchored.UnanchoredViewerEvent;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.reporting.CtViewerLoggerTracer;
import com.briviza.ops.ct.viewer.reporting.CtViewerResource;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Listener displaying unanchored documents in the viewer.
 */
public class UnanchoredViewerListenerImpl implements IUnanchoredViewerListener {

	/**
	 * Viewer.
	 */
	private ICTViewer ctViewer;

	private final String feature = "unanchoredDocFeature";

	/**
	 * Listener for layer change.
	 */
	private LayerChangeListener layerChangeListener;

	@Override
	public String getFeature() {
		return feature;
	}

	@Override
	public void view(final UnanchoredViewerEvent unanchoredViewerEvent) {
		final URL url = unanchoredViewerEvent.getUrl();

		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			final String graphicId = unanchoredViewerEvent.getGraphicId();
			// Recorded before viewing, so the listener already holds the graphic id during the
			// view call.
			layerChangeListener.setDisplayedEmbeddedMediaGraphicId(graphicId);
			getCtViewer().view(url, params);
			getCtViewer().getViewerAutomataFacade()
					.selectEmbeddedMedia(0 == unanchoredViewerEvent.getOrientation(), graphicId);
		} catch (final ViewerException viewerException) {
			CtViewerLoggerTracer.getInstance().bite("VW2007", null, null, ILogger.INTERNAL_CONTEXT, viewerException);
			final String errorMessage = CtViewerResource.getInstance().getMessage("VW2007");
			throw new RuntimeException(errorMessage, viewerException);
		}
	}

	/**
	 * @return the ctViewer.
	 */
	private ICTViewer getCtViewer() {
		return ctViewer;
	}

	/**
	 * @param ctViewer
	 *            The ctViewer to set.
	 */
	public void setCtViewer(final ICTViewer ctViewer) {
		this.ctViewer = ctViewer;
	}

	/**
	 * @param layerChangeListener
	 *            the layerChangeListener to set.
	 */
	public void setLayerChangeListener(final LayerChangeListener layerChangeListener) {
		this.layerChangeListener = layerChangeListener;
	}
}
