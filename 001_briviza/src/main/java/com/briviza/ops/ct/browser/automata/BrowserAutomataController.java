/*
 * Acts as the UniMod controlled object for the browser automaton. Its showTree and hideTree
 * actions read the current event's parameters, update the zoom and media fields, and then notify
 * every registered listener with a BrowserAutomataStateEvent. That event carries a snapshot of the
 * state and whether the navigation tree is visible. Because the controller is also an event
 * processor listener, comeToState records each state entered and whether it differs from the
 * previous one. Viewer events and the restorer write the same media and zoom fields directly.
 */
package com.briviza.ops.ct.browser.automata;

import com.briviza.ops.ct.browser.automata.reporting.BrowserAutomataLoggerTracer;
import com.briviza.ops.ct.viewer.automata.IViewerAutomataStateListener;
import com.briviza.ops.ct.viewer.automata.ViewerAutomataStateEvent;
import com.briviza.ops.ct.viewer.service.document.IDocumentUnitHelper;
import com.evelopers.unimod.runtime.AbstractEventProcessorListener;
import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.StateMachinePath;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class BrowserAutomataController extends AbstractEventProcessorListener implements ControlledObject, IViewerAutomataStateListener {

	/**
	 * Parameters are processed before the event is fired, so the snapshot already includes this
	 * event's zoom toggle and graphic id.
	 */
	public void showTree(StateMachineContext smc) {
		BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataController.showTree() - Enter", null);
		treatParameters(smc);
		fireBrowserStateEvent(true);
		BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataController.showTree() - Exit", null);
	}
	
	/**
	 * Mirrors showTree, but reports the navigation tree as hidden.
	 */
	public void hideTree(StateMachineContext smc) {
		BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataController.hideTree() - Enter", null);
		treatParameters(smc);
		fireBrowserStateEvent(false);
		BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataController.hideTree() - Exit", null);
	}
	
	/**
	 * Holds the last state entered. Both comeToState and the restorer write it, and it becomes the
	 * name in every fired snapshot.
	 */
	private String browserAutomataStateName ;	

	void setBrowserAutomataStateName(String browserAutomataStateName) {
		this.browserAutomataStateName = browserAutomataStateName;
		
	}
	
	/**
	 * The old name must be compared before it is overwritten. For example, going from "A" to "A"
	 * gives false, and from "A" to "B" gives true. The first call always counts as changed, since
	 * the stored name starts null. stateName itself must not be null.
	 */
	public void comeToState(StateMachineContext stateMachineContext, StateMachinePath stateMachinePath, String stateName) {
		stateChanged = !stateName.equals(browserAutomataStateName) ;
		setBrowserAutomataStateName(stateName);
	}
	
	/**
	 * This flag is not reset after an event is fired. It keeps its value until the next
	 * comeToState, and the restorer leaves it untouched.
	 */
	private boolean stateChanged = false ;
	
	
	private boolean zoomed = false;
	public boolean isZoomed(StateMachineContext smc)
	{
		return zoomed;
	}
	
	void setZoomed(boolean zoomed) {
		this.zoomed = zoomed;
	}
	
	/**
	 * Returns false while no graphic id is recorded. Otherwise it expects the event context to
	 * carry LAYER_LEVEL as an Integer, and it needs setDocumentUnitHelper to have been called
	 * first.
	 */
	public boolean isMediaAvailable(StateMachineContext smc)
	{
		boolean mediaAvailable = false;
		if (embeddedMediaGraphicId != null) {
			int layerLevel = ((Integer) smc.getEventContext().getParameter(IBrowserAutomataEventParameters.LAYER_LEVEL)).intValue();
			mediaAvailable = documentUnitHelper.isEmbeddedMediaAvailable(layerLevel, embeddedMediaGraphicId);
		}
		return mediaAvailable;
	}
	
	private IDocumentUnitHelper documentUnitHelper;
	
	void setDocumentUnitHelper(IDocumentUnitHelper documentUnitHelper) {
		this.documentUnitHelper = documentUnitHelper;
	}
	
	public boolean isMediaDisplayed(StateMachineContext stateMachineContext)
	{
		return mediaCurrentlyDisplayed;
	}
	/**
	 * Holds the value that was last published to listeners. mediaWillBeDisplayed is the pending
	 * value that goes into the next snapshot.
	 */
	boolean mediaCurrentlyDisplayed = false;

	/**
	 * Setting both flags clears any pending difference between the published and pending values.
	 */
	void setMediaDisplayed(boolean mediaDisplayed) {
		this.mediaCurrentlyDisplayed = mediaDisplayed;
		this.mediaWillBeDisplayed = mediaDisplayed;
	}

	boolean mediaWillBeDisplayed = false;
	
	/**
	 * Once a graphic id is set, it persists across later events until it is replaced.
	 */
	private String embeddedMediaGraphicId;

	void setEmbeddedMediaGraphicId(String graphicId) {
		embeddedMediaGraphicId = graphicId;
	}
	
	 // Contains all the registered listeners
    private final List listeners = new ArrayList();
    
    /**
     * This method adds a listener of browser state events.
     * @param listener the listener
     */
    void addBrowserStateListener( IBrowserAutomataStateListener listener ) {
        // Duplicates are allowed here, and a listener added twice is notified twice per event.
        listeners.add( listener );
    }
    
    /**
     * This method remove the listener from the listener list.
     * @param listener the listener to remove
     */
    void removeBrowserStateListener( IBrowserAutomataStateListener listener ) {
        // Removes one registration of the listener.
        listeners.remove( listener );
    }

    /**
     * This method creates a browser state event and fires it to all listeners of the list.
     */
	private void fireBrowserStateEvent(boolean navigationTreeVisible)
	{
		if (BrowserAutomataLoggerTracer.getInstance().isTraceEnabled())
		{
			Object[] params = { new Boolean(navigationTreeVisible) };
			BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataController.fireBrowserStateEvent() - Enter [treeVisible={0}]", params);
		}
		
		// The snapshot uses the pending media flag, not the published one.
		BrowserAutomataState state = new BrowserAutomataState(browserAutomataStateName, zoomed, mediaWillBeDisplayed, embeddedMediaGraphicId);
		if (BrowserAutomataLoggerTracer.getInstance().isDebugEnabled()) {	
			BrowserAutomataLoggerTracer.getInstance().debug("BrowserAutomataController.fireBrowserStateEvent() - state = {0}", new Object[]{ state });
			BrowserAutomataLoggerTracer.getInstance().debug("BrowserAutomataController.fireBrowserStateEvent() - has changed = " + ( stateChanged ), null );
		}
		BrowserAutomataStateEvent event = new BrowserAutomataStateEvent(this, navigationTreeVisible, state, stateChanged) ;
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			IBrowserAutomataStateListener listener = (IBrowserAutomataStateListener) iter.next();
			listener.browserStateChange(event);
		}
		// The published flag catches up only after the listeners have run. During their callbacks,
		// isMediaDisplayed still returns the previous value.
		mediaCurrentlyDisplayed = mediaWillBeDisplayed;
		BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataController.fireBrowserStateEvent() - Exit", null);
	}
	
	/**
	 * The mere presence of ZOOM toggles the zoom, whatever its value. For example, two zoom events
	 * in a row go false → true → false. A GRAPHIC_ID parameter stores the id and marks media as
	 * pending display.
	 */
	private void treatParameters(StateMachineContext smc)
	{	
		StateMachineContext.Context eventContext = smc.getEventContext();
		Enumeration names = eventContext.getParameterNames();
		while (names.hasMoreElements()) {
			String param = (String) names.nextElement();
			if (IBrowserAutomataEventParameters.ZOOM.equals(param)) {
                setZoomed(!zoomed);
            }
			else if (IBrowserAutomataEventParameters.GRAPHIC_ID.equals(param)) {
                mediaWillBeDisplayed = true;
                String graphicId = (String) eventContext.getParameter(param);
                setEmbeddedMediaGraphicId(graphicId);
            }      			
		}			
	}

	/**
	 * Only the pending flag changes here. The new value shows up in the next fired snapshot and is
	 * published after that event.
	 */
	public void viewerStateChange(ViewerAutomataStateEvent event) {
		mediaWillBeDisplayed = event.isEmbeddedMediaDisplayed();
		if (BrowserAutomataLoggerTracer.getInstance().isDebugEnabled())
			BrowserAutomataLoggerTracer.getInstance().debug("BrowserAutomataLoggerTracer.viewerStateChange() - embedded media displayed = " + event.isEmbeddedMediaDisplayed(), null );
		
	}
}
