/*
 * Forces the browser automaton into a previously captured BrowserAutomataState. It hands the
 * target state name to storeConfig for its machine path, then writes the name, graphic id and
 * media flags straight into the controller. When the media is shown and the zoom differs, it sets
 * the zoom and fires a zoom event.
 */
package com.briviza.ops.ct.browser.automata;

import com.briviza.ops.ct.browser.automata.reporting.BrowserAutomataLoggerTracer;
import com.evelopers.unimod.runtime.EventProcessorException;
import com.evelopers.unimod.runtime.StateMachineConfig;
import com.evelopers.unimod.runtime.StateMachinePath;
import com.evelopers.unimod.runtime.context.StateMachineContext;
import com.evelopers.unimod.runtime.context.StateMachineContextImpl;
import com.briviza.ops.shared.reporting.ILogger;

public class BrowserAutomataStateRestorer extends BrowserAutomataEventProcessor {
	
	// puts the unimod engine in the state restored
	void restoreState(BrowserAutomataState state)
	{
		if (BrowserAutomataLoggerTracer.getInstance().isTraceEnabled())
		{
			Object[] params = new Object[] {state.getName(), new Boolean (state.isZoomed()), new Boolean (state.isMediaDisplayed()), state.getEmbeddedMediaGraphicId()};
			BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataStateRestorer.restoreState() - Enter [state.name={0}|state.zoomed={1}|state.mediaDisplayed={2}|state.embeddedMediaGraphicId={3}]", params);
		}
		try
		{
			StateMachineContext smc = StateMachineContextImpl.create();
			
			String name = state.getName();
			
			// Compared before anything is changed, because setZoomed below would otherwise erase
			// the difference. The context argument is ignored by isZoomed.
			boolean zoomReversed = (state.isZoomed() != browserAutomataController.isZoomed(smc));
			StateMachineConfig smconf = new StateMachineConfig(name) ;
			this.storeConfig(stateMachinePath, smc, smconf);
			
			// This write bypasses comeToState, so the controller's change flag keeps its previous
			// value.
			browserAutomataController.setBrowserAutomataStateName(name);
			browserAutomataController.setEmbeddedMediaGraphicId(state.getEmbeddedMediaGraphicId());
			
			boolean mediaDisplayed = state.isMediaDisplayed();
			// Sets both the published and pending flags, so nothing stays pending.
			browserAutomataController.setMediaDisplayed(mediaDisplayed);

			// Example: the controller is unzoomed, and the target is zoomed with media shown, so
			// the zoom is set to true and a zoom event is fired. If the media is not shown, the
			// zoom field is left unchanged even when it differs.
			if (zoomReversed && mediaDisplayed)
			{
				browserAutomataController.setZoomed(state.isZoomed());
				browserAutomataEventProvider.zoom();
			}
		}
		catch (EventProcessorException e)
		{
			Object[] params = new Object[] { state.getName(), new Boolean(state.isZoomed()), new Boolean(state.isMediaDisplayed()) };
			// The failure is logged with code TB3001 and not rethrown. Controller updates after
			// the failing call are skipped.
			BrowserAutomataLoggerTracer.getInstance().error("TB3001",
														   "Error while restoring state '{0}' with zoom is {1}, and media displayed state is {2}.", 
														   params,
														   ILogger.INTERNAL_CONTEXT,
														   e) ;
		}
		BrowserAutomataLoggerTracer.getInstance().trace("BrowserAutomataStateRestorer.restoreState() - Exit", null);
	}
	
	/**
	 * Names the machine path under which the restored configuration is stored.
	 */
	private final StateMachinePath stateMachinePath = new StateMachinePath("browserAutomata") ;

	private BrowserAutomataEventProvider browserAutomataEventProvider;
	private BrowserAutomataController browserAutomataController;

	public void setBrowserController(BrowserAutomataController browserController) {
		browserAutomataController = browserController;		
	}

	public void setBrowserEventProvider(
			BrowserAutomataEventProvider browserEventProvider) {
		browserAutomataEventProvider = browserEventProvider;
	}
}
