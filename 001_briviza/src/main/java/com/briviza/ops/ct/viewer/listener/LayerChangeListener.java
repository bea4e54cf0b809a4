/*
 * Re-renders the displayed document when the user picks another layer. changeLayer first resolves
 * the element to show again and merges the paragraph expansion state of the HTML viewer into the
 * properties. It then views the element, restores the headband and, if embedded media was on
 * screen, views that media's version for the new layer. Last, it selects the layer button. The
 * embedded-media flag comes from automata state events, and the graphic id comes from the embedded
 * media listener.
 */
package com.briviza.ops.ct.viewer.listener;

import com.briviza.ops.ct.domain.document.IEmbeddedDoc;
import com.briviza.ops.ct.shared.domain.manual.INote;
import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.api.layer.ILayerListener;
import com.briviza.ops.ct.viewer.automata.IViewerAutomataStateListener;
import com.briviza.ops.ct.viewer.automata.ViewerAutomataStateEvent;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.service.document.IDocumentUnitHelper;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;

import java.net.URL;
import java.util.Collection;
import java.util.Map;

public class LayerChangeListener
		implements ILayerListener, IViewerAutomataStateListener {

	private String displayedEmbeddedMediaGraphicId;
	private IDocumentUnitHelper documentUnitHelper;

	private final String feature = "layerAction";

	private boolean isEmbeddedMediaDisplayed = false;
	private FSHTMLViewer fsHtmlViewer;
	private ICTViewer viewer;

	public void changeLayer(Map properties) throws ViewerException {

		// When a media URL is displayed, the last displayed element is used instead. A note is
		// replaced by its note element.
		Object currentElement = viewer.getDisplayedObject();
		if (currentElement instanceof URL) {
			currentElement = viewer.getLastDisplayedElement();
		}
		if (currentElement instanceof INote) {
			currentElement = ((INote)currentElement).getNoteElement();
		}

		// Headband visibility is captured before view and reapplied after it, so switching layers
		// keeps it.
		boolean isCurrentTDUHeadbandVisible = false;
		if(this.fsHtmlViewer.isTDUHeadbandVisible()) {
			isCurrentTDUHeadbandVisible = true;
		}

		// set parameters from FS, if present
		if (!properties.containsKey("isFromHistory")) {

			// Incoming expanded paragraphs that are not among the viewer's expandable paragraphs
			// are added to the collection returned by getExpandedParas, which is then put back
			// under the same key.
			Collection paramParas = (Collection)properties.get("expendedParas");
			final Collection expendedParameters = this.fsHtmlViewer.getExpandedParas();
			Collection<String> allExpandableParas = this.fsHtmlViewer.getAllExpandableParas();
			if (paramParas != null && !paramParas.isEmpty()){
				for (String aParam:(Collection<String>) paramParas) {
					if (!allExpandableParas.contains(aParam)) {
						expendedParameters.add(aParam);
					}
				}
			}
			properties.put("expendedParas", expendedParameters);

			// The viewer's full expandable list replaces the incoming one when the incoming list
			// is missing, empty or shorter; for example, 3 incoming against 5 in the viewer gives
			// the viewer's 5.
			Collection expendableParas = (Collection)properties.get("expendableParas");
			if (expendableParas != null && !expendableParas.isEmpty()){
				if (allExpandableParas.size()>expendableParas.size()) {
					properties.put("expendableParas", allExpandableParas);
				}
			} else {
				properties.put("expendableParas", allExpandableParas);
			}

		}

		viewer.view(currentElement, properties);

		if (isCurrentTDUHeadbandVisible) {
			this.fsHtmlViewer.setTDUHeadbandVisible();
		}

		// The properties must hold an Integer under layerSelectedParameter, or this cast and
		// unboxing throw.
		int layer = ((Integer) properties.get("layerSelectedParameter")).intValue();

		// check embedded media. It's necessary to reapply the layer on it
		if (isEmbeddedMediaDisplayed && (displayedEmbeddedMediaGraphicId != null)) {
			// The media is fetched again for the new layer; if none exists for that layer, nothing
			// more is shown.
			IEmbeddedDoc embeddedMedia = documentUnitHelper.getEmbeddedMedia(layer,
					displayedEmbeddedMediaGraphicId);
			if (embeddedMedia != null) {
				viewer.view(embeddedMedia.getURL(), properties);
			}
		}

		// select layer button
		viewer.getViewerAutomataFacade().selectLayer(layer);

    }

	public String getFeature() {
		return feature;
	}

	public void setCTViewer(ICTViewer viewer) {
		this.viewer = viewer;
    }

	public void setDisplayedEmbeddedMediaGraphicId(String displayedEmbeddedMediaGraphicId) {
		this.displayedEmbeddedMediaGraphicId = displayedEmbeddedMediaGraphicId;
	}

	public void setDocumentUnitHelper(IDocumentUnitHelper documentUnitHelper) {
		this.documentUnitHelper = documentUnitHelper;
	}

	public void setEmbeddedMediaDisplayed(boolean isEmbeddedMediaDisplayed) {
		this.isEmbeddedMediaDisplayed = isEmbeddedMediaDisplayed;
	}

	public void setFSViewer(FSHTMLViewer viewer) {
		this.fsHtmlViewer = viewer;
	}

	public void viewerStateChange(ViewerAutomataStateEvent event) {
		// The flag only changes on events that report a change.
		if (event.hasChanged()) {
			setEmbeddedMediaDisplayed(event.isEmbeddedMediaDisplayed());
		}
	}
}
