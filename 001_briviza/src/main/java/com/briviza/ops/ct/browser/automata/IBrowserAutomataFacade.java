package com.briviza.ops.ct.browser.automata;

import com.briviza.ops.ct.viewer.automata.IViewerAutomataStateListener;

/**
 * Interface of the browser facade.
 */ 
public interface IBrowserAutomataFacade extends IViewerAutomataStateListener
{
	/**
	 * Fires the "init" event.
	 */
	public void init() ;

	
	/**
	 * Fires the "zoom" event .
	 */
	public void zoom();
	
	/**
	 * Fires the "changeNavigationTreeVisibility" event 
	 */
	public void changeNavigationTreeVisibility();
	
	/**
	 * Fires the "selectMediaLink" event 
	 */
	public void selectEmbeddedMediaLink(String graphicId);
	
	/**
	 * Fires the "SelectLayer" event .
	 */
	public void selectLayer(int layerLevel );
	
	/**
	 * Fires the "updateDuDisplay" event .
	 */
	public void updateDuDisplay();
	
	/**
	 * Fires the "selectSearchLink" event .
	 */
	public void selectSearchLink();
	
	/**
	 * Fires the "launchConsultation" event .
	 */
	public void launchConsultation();
	
	/**
	 * Modifies the internal automata state 
	 */
	public void restoreState(BrowserAutomataState state);
	
	/**
	 * Adds a Browser State Listener.
	 */
	public void addBrowserStateListener(IBrowserAutomataStateListener listener);
	
	/**
	 * Removes a Browser State Listener.
	 */
	public void removeBrowserStateListener(IBrowserAutomataStateListener listener);
	
}
