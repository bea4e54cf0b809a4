package com.briviza.ops.ct.browser.automata;

/**
 * Parameters defined to be passed as event context at event up.
 *
 */

public interface IBrowserAutomataEventParameters
{

	// This parameter is passed as "StateMachineContext" parameter
 	public static final String LAYER_LEVEL = "layerLevel";
	
	// This parameters is passed as "StateMachineContext" parameter
	public static final String GRAPHIC_ID = "graphicId";

	// This parameters is passed as "StateMachineContext" parameter
	public static final String ZOOM = "zoom";
	 
 }
