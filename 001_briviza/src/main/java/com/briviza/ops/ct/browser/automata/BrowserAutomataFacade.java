/*
 * Builds a standalone UniMod engine that uses a BrowserAutomataStateRestorer as its event
 * processor. It looks up the event provider ("browserEventProvider") and the controller
 * ("browser") by name, wires both into the restorer, and registers the controller to receive
 * comeToState callbacks. Each public action logs a trace and forwards to the event provider, which
 * turns it into a named engine event. Listener management, the document helper and viewer events
 * are forwarded to the controller instead. Callers construct the facade, call init to fire the
 * init event, and set the document helper before media availability can be queried.
 */
package com.briviza.ops.ct.browser.automata;

import com.briviza.ops.ct.browser.automata.reporting.BrowserAutomataLoggerTracer;
import com.briviza.ops.ct.viewer.automata.ViewerAutomataStateEvent;
import com.briviza.ops.ct.viewer.service.document.IDocumentUnitHelper;
import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.runtime.ControlledObjectsManager;
import com.evelopers.unimod.runtime.EventProvidersManager;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.StrictHandler;
import com.briviza.ops.shared.reporting.ILogger;

public class BrowserAutomataFacade implements IBrowserAutomataFacade {

    /**
     * This is the engine's event processor, and it is also what restoreState drives.
     */
    private BrowserAutomataStateRestorer browserAutomataStateRestorer ;
    

	private BrowserAutomataEventProvider browserAutomataEventProvider ;
    /**
     * This is the controller looked up from the engine. A replacement set through
     * setBrowserAutomataController is used by the listener, helper and viewer delegations, but not
     * by the restorer.
     */
    public BrowserAutomataController browserAutomataController;
  
    public BrowserAutomataController getBrowserAutomataController() {
		return browserAutomataController;
	}

	public void setBrowserAutomataController(
			BrowserAutomataController browserAutomataController) {
		this.browserAutomataController = browserAutomataController;
	}

	/**
	 * If the engine fails with CommonException, the error is logged and construction fails
	 * with a RuntimeException that wraps it.
	 */
	public BrowserAutomataFacade() {

		// The same managers are handed to the engine and later used for the name lookups, so the
		// objects found are the ones the engine runs.
		BrowserAutomataEventProcessor.ObjectsManager objectsManager =
            new BrowserAutomataEventProcessor.ObjectsManager();

		ControlledObjectsManager controlledObjectsManager = objectsManager.getControlledObjectsManager();
        EventProvidersManager eventProvidersManager = objectsManager.getEventProvidersManager();
        try {
        	browserAutomataStateRestorer = new BrowserAutomataStateRestorer();
        	// The engine is started before the lookups and the wiring.
        	ModelEngine.createStandAlone(
                new StrictHandler(),
                browserAutomataStateRestorer,
                controlledObjectsManager,
                eventProvidersManager
            ).start();
            
            // Both lookups are cast. A differently typed object registered under either name would
            // fail with ClassCastException.
            browserAutomataEventProvider = (BrowserAutomataEventProvider) eventProvidersManager.getEventProvider("browserEventProvider");
            browserAutomataController = (BrowserAutomataController) controlledObjectsManager.getControlledObject("browser");
            
            // The restorer needs both references before restoreState can be called.
            browserAutomataStateRestorer.setBrowserController(browserAutomataController);
            browserAutomataStateRestorer.setBrowserEventProvider(browserAutomataEventProvider);
            
            // Without this registration, comeToState would never run, and the state name and
            // change flag would go stale.
            browserAutomataStateRestorer.addEventProcessorListener( browserAutomataController );
        }
        catch( CommonException e ) {
        	// The failure is logged with code TB2001 and rethrown, so no half-wired facade is ever
        	// returned.
        	BrowserAutomataLoggerTracer.getInstance().bite(
				"TB2001",
				"Error in Unimod classes initialization.",
				null,
				ILogger.INTERNAL_CONTEXT,
				e);
        	throw new RuntimeException("Error in Unimod classes initialization.", e);
        }
    }
   
    public void restoreState(BrowserAutomataState state)
    {
        if (BrowserAutomataLoggerTracer.getInstance().isTraceEnabled()) {
            Object[] params = { state} ;
            BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.restoreState() - Enter [state={0}]", params );
        }
    	
    	browserAutomataStateRestorer.restoreState(state) ;
        
        BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.restoreState() - Exit", null);
    }
    
    /**
     * The graphic id travels as the GRAPHIC_ID parameter, and the controller stores it when
     * showTree or hideTree handles the event.
     */
    public void selectEmbeddedMediaLink(String graphicId)
	{
    	if (BrowserAutomataLoggerTracer.getInstance().isTraceEnabled()) {
			Object[] params = { graphicId} ;
            BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.selectEmbeddedMediaLink() - Enter [graphicId={0}]", params );
        }
        
        browserAutomataEventProvider.selectEmbeddedMediaLink(graphicId) ;
        
        BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.selectEmbeddedMediaLink() - Exit", null);
	}

    /**
     * The level travels as an Integer LAYER_LEVEL parameter, which is the form isMediaAvailable
     * casts back.
     */
    public void selectLayer(int layerLevel)
    {
    	if (BrowserAutomataLoggerTracer.getInstance().isTraceEnabled()) {
			Object[] params = { new Integer(layerLevel) } ;
            BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.selectLayer() - Enter [graphicId={0}]", params );
        }
        
        browserAutomataEventProvider.selectLayer(layerLevel) ;
        
        BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.selectLayer() - Exit", null);
    }
    
    /**
     * Fires the event with an empty context.
     */
    public void updateDuDisplay()
    {
    	BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.selectManualNode() - Enter", null);
        
        browserAutomataEventProvider.updateDuDisplay() ;
        
        BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.selectManualNode() - Exit", null);
    }
   
    /**
     * The event has no parameters. If it reaches showTree or hideTree, neither the zoom nor the
     * graphic id changes.
     */
    public void changeNavigationTreeVisibility()
	{
    	BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.changeNavigationTreeVisibility() - Enter", null);
		
    	browserAutomataEventProvider.changeNavigationTreeVisibility() ;
    	
        BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.changeNavigationTreeVisibility() - Exit", null);
	}
    
    /**
     * Each zoom event that reaches showTree or hideTree flips the controller's zoom once.
     */
    public void zoom()
	{
    	BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.zoom() - Enter", null);

    	browserAutomataEventProvider.zoom() ;
    	
        BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.zoom() - Exit", null);
	}
     
    /**
     * Fires the event with an empty context.
     */
    public void selectSearchLink()
    {
    	BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.selectSearchLink() - Enter", null);
        
        browserAutomataEventProvider.selectSearchLink() ;
        
        BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.selectSearchLink() - Exit", null);
    	
    }
    
    /**
     * Fires the event with an empty context.
     */
    public void launchConsultation()
    {
    	BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.launchConsultation() - Enter", null);
        
        browserAutomataEventProvider.launchConsultation() ;
        
        BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataFacade.launchConsultation() - Exit", null);
    	
    }
    
    /**
     * This method adds a listener of browser state events.
     * @param listener the listener
     */
    public void addBrowserStateListener( IBrowserAutomataStateListener listener ) {
    	// The listener list is owned by the controller, so these registrations survive only as
    	// long as that controller.
    	browserAutomataController.addBrowserStateListener(listener);
    }
    
    /**
     * This method remove the listener from the listener list.
     * @param listener the listener to remove
     */
    public void removeBrowserStateListener( IBrowserAutomataStateListener listener ) {
    	browserAutomataController.removeBrowserStateListener(listener);
    }
    
    public void viewerStateChange(ViewerAutomataStateEvent event) {
    	// Only the controller's pending media flag changes; listeners hear nothing until the next
    	// fired event.
    	browserAutomataController.viewerStateChange(event);
    }
    
    public void setDocumentUnitHelper(IDocumentUnitHelper documentUnitHelper) {
    	browserAutomataController.setDocumentUnitHelper(documentUnitHelper);
    }
    
    /**
     * Fires the init event through the provider. This requires the constructor to have completed
     * the wiring.
     */
    public void init() {
    	browserAutomataEventProvider.init();
    }
    
}
