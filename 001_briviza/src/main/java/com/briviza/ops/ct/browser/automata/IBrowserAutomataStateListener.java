package com.briviza.ops.ct.browser.automata;

/**
 * This interface defines the method called by the UNIMOD service.
 * <p>
 */

public interface IBrowserAutomataStateListener
{
	/**
	 * This method is been called when a browser event occurs
	 * @param event
	 */
	 void browserStateChange(BrowserAutomataStateEvent event); 
	
}
