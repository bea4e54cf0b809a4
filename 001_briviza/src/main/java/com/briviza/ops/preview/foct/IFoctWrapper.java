package com.briviza.ops.preview.foct;

import com.briviza.ops.ct.browser.automata.IBrowserAutomataFacade;
import com.briviza.ops.ct.viewer.ICTViewer;

/**
 * Wrapper used as interface to CTviewer app
 * To get ctViewer instance call <code>getCtViewer()</code>
 * Assert all nedded <code>VAutomata</code> are correctly initialized.
 * <ul>
 * 		<li> ICTViewerFactory initializing ctViewer (factory) </li>
 * 		<li> Configuration parameters</li>
 * </ul>
 */
public interface IFoctWrapper {

	/**
	 * Gets the viewer from factory.
	 *
	 * @return the ct viewer instance
	 */
	ICTViewer getCtViewer();

	/**
	 * Gets the browser automata facade.
	 *
	 * @return the browser automata facade
	 */
	IBrowserAutomataFacade getBrowserAutomataFacade();
}
