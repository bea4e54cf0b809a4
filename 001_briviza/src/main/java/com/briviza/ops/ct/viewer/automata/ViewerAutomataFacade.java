/*
 * Wires up the viewer's Unimod state machine and stands in front of it. The constructor builds a
 * stand-alone model engine with the state restorer as its event processor. It then looks up the
 * event provider and controller by name and links them into the restorer. Commands go to the event
 * provider, which fires machine events. Listener registration, the document helper and the media
 * id go to the controller, which publishes state events. restoreState sets the machine
 * configuration and controller fields directly.
 */
package com.briviza.ops.ct.viewer.automata;

import com.briviza.ops.ct.viewer.automata.reporting.ViewerAutomataLoggerTracer;
import com.briviza.ops.ct.viewer.service.document.IDocumentUnitHelper;
import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.runtime.ControlledObjectsManager;
import com.evelopers.unimod.runtime.EventProvidersManager;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.StrictHandler;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * facade to the viewer automata
 */
public class ViewerAutomataFacade implements IViewerAutomataFacade
{

	/**
	 * helper
	 */
	private ViewerAutomataStateRestorer viewerAutomataStateRestorer;
	/**
	 * helper
	 */
	private ViewerAutomataEventProvider viewerAutomataEventProvider;
	/**
	 * helper
	 */
	private ViewerAutomataController viewerAutomataController;
	
	public ViewerAutomataController getViewerAutomataController() {
		return viewerAutomataController;
	}
	
	/**
	 * Replacing the controller only redirects listener, helper and media-id calls; the restorer
	 * and engine keep the original.
	 */
	public void setViewerAutomataController(ViewerAutomataController viewerAutomataController) {
		this.viewerAutomataController = viewerAutomataController;
	}
	
	public ViewerAutomataFacade()
	{

		// Get control objects manager and event providers manager
		ViewerAutomataEventProcessor.ObjectsManager objectsManager = new ViewerAutomataEventProcessor.ObjectsManager();
		ControlledObjectsManager controlledObjectsManager = objectsManager.getControlledObjectsManager();
		EventProvidersManager eventProvidersManager = objectsManager.getEventProvidersManager();

		try
		{
			// Created first because the engine takes it as its event processor.
			viewerAutomataStateRestorer = new ViewerAutomataStateRestorer();

			// ModelEngine is used to handle and fire events.
			// Here is standalone ModelEngine created.
			ModelEngine.createStandAlone(new StrictHandler(), viewerAutomataStateRestorer, controlledObjectsManager, eventProvidersManager).start();

			// Get objects related to the model
			viewerAutomataEventProvider = (ViewerAutomataEventProvider) eventProvidersManager.getEventProvider("viewerEventProvider");
			viewerAutomataController = (ViewerAutomataController) controlledObjectsManager.getControlledObject("viewer");
			// The restorer needs both: it writes controller fields and fires a zoom event while
			// restoring.
			viewerAutomataStateRestorer.setViewerController(viewerAutomataController);
			viewerAutomataStateRestorer.setViewerEventProvider(viewerAutomataEventProvider);
			// Registers the controller for comeToState callbacks, which update the state name and
			// changed flag that each state event carries.
			viewerAutomataStateRestorer.addEventProcessorListener(viewerAutomataController);
		}
		catch (CommonException commonException)
		{
			// On failure the construction fails with a RuntimeException that wraps the error.
			ViewerAutomataLoggerTracer.getInstance().bite("TV2001",
			                                              "Error in Unimod classes initialization.",
			                                              null,
			                                              ILogger.INTERNAL_CONTEXT,
			                                              commonException);
			throw new RuntimeException("Error in Unimod classes initialization.", commonException);
		}
	}

	public void init()
	{
		// Fires the parameterless init event into the engine.
		viewerAutomataEventProvider.init();
	}

	public void restoreState(ViewerAutomataState state)
	{
		// Fires no event except zoom, and only when the saved zoom differs; an
		// EventProcessorException is logged, not thrown.
		viewerAutomataStateRestorer.restoreState(state);
	}

	public void changeNoteViewerVisibility()
	{
		// Sends verticalMode false with the event, so a goto action that handles it turns vertical
		// mode off.
		viewerAutomataEventProvider.changeNoteViewerVisibility();
	}

	public void selectEmbeddedMedia(	boolean vertical,
									String graphicId)
	{

		// Example: vertical=true sends selectVerticalMediaLink with graphicId and verticalMode
		// true, which the controller copies in treatParameters when a goto action runs.
		if (vertical)
		{
			viewerAutomataEventProvider.selectVerticalEmbeddedMediaLink(graphicId);
		}
		else
		{
			viewerAutomataEventProvider.selectHorizontalEmbeddedMediaLink(graphicId);
		}
	}

	public void selectLayer(int layerLevel)
	{
		// The level travels as an Integer parameter, read by the controller's isMediaAvailable
		// guard to look up the stored media in that layer.
		viewerAutomataEventProvider.selectLayer(layerLevel);
	}

	public void selectManualNode()
	{
		viewerAutomataEventProvider.selectManualNode();
	}

	public void selectNoteNode()
	{
		viewerAutomataEventProvider.selectNoteNode();
	}

	public void viewDu()
	{
		viewerAutomataEventProvider.viewDu();
	}

	public void zoom()
	{
		// Each zoom event flips the controller's zoomed flag when a goto action runs, whatever the
		// parameter value; two calls restore it.
		viewerAutomataEventProvider.zoom();
	}

	public void addViewerStateListener(IViewerAutomataStateListener listener)
	{
		// Listeners are notified in registration order; adding one twice notifies it twice.
		viewerAutomataController.addViewerStateListener(listener);
	}

	public void removeViewerStateListener(IViewerAutomataStateListener listener)
	{
		viewerAutomataController.removeViewerStateListener(listener);
	}

	public void setDocumentUnitHelper(IDocumentUnitHelper docHelper)
	{
		// Must be set before isMediaAvailable runs with a media id stored, since the controller
		// calls the helper without a null check.
		viewerAutomataController.setDocumentUnitHelper(docHelper);
	}

	public String getEmbeddedMediaGraphicId()
	{
		// Null until a media selection or restore has stored an id.
		return viewerAutomataController.getEmbeddedMediaGraphicId();
	}



}
