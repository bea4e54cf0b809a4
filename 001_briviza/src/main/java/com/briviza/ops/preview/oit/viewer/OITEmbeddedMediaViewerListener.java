package com.briviza.ops.preview.oit.viewer;

import com.briviza.ops.ct.browser.automata.IBrowserAutomataFacade;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.EmbeddedMediaViewerEvent;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.IEmbeddedMediaViewerListener;

/**
 * Implémentation du listener pour le module "Media".
 * 
 * 
 */
public class OITEmbeddedMediaViewerListener implements IEmbeddedMediaViewerListener {

	private IBrowserAutomataFacade browserAutomataFacade;

	/**
	 * view() calls the facade without a null check, so it must be non-null.
	 */
	public OITEmbeddedMediaViewerListener(final IBrowserAutomataFacade automataFacade) {
		super();
		browserAutomataFacade = automataFacade;
	}

	public void view(final EmbeddedMediaViewerEvent event) {
		// La sélection du lien média est déléguée à l'automate de navigation.
		browserAutomataFacade.selectEmbeddedMediaLink(event.getGraphicId());
	}

	/**
	 * The same feature key is returned on every call.
	 */
	public String getFeature() {
		return "embeddedMediaFeature";
	}

}
