/*
 * Holds shared viewer constants: two layout mode values, default layer numbers, and string names
 * for parameters, manuals, dispatch conditions, topics, paragraphs, operating systems and styles.
 */
package com.briviza.ops.ct.viewer.common;

/**
 * Contains constants used to configure viewers
 */
public class CommonsConstantsViewer {
	/**
	 * Values 0 and 1 equal JSplitPane's VERTICAL_SPLIT and HORIZONTAL_SPLIT, so either can be
	 * handed to SplitViewer's setOrientation, which passes it on to the split pane.
	 */
	public static final int VERTICAL_MODE = 0;
	public static final int HORIZONTAL_MODE = 1;

	// Default layers selected
	public static final int DEFAULT_LAYER_SELECTED_PARAMETER = 2;
	public static final int DEFAULT_LAYER_LIBRARY_SELECTED_PARAMETER = 1;
	public static final int DEFAULT_LAYER_SEARCH_SELECTED_PARAMETER = 3;

	// Parameter keys for layers
	public static final String LAYER_SELECTED_PARAMETER = "layerSelectedParameter";
	public static final String LAYER_TURNEDOVER_PARAMETER = "layerTurnedOverParameter";
	public static final String LAYERS_AVAILABILITY_PARAMETER = "layersAvailabilityParameter";

	// Base manual path
	public static final String BASE_MANUAL_PATH = "baseManualPath";

	// Readable manuals
	public static final String READABLE_MANUALS = "readableManuals";

	/**
	 * These are compile-time constant Strings, so classes that use them keep the old value until
	 * they are recompiled.
	 */
	public static final String REF_INT_PARAMETER = "refIntParameter";

	public static final String HIGHLIGHT_PARAMETER = "highlightParameter";

	public static final String SEARCH_PARAMETER = "searchParameter";

	public static final String DISPATCH_CONDITIONS_PARAMETER = "dispatchConditionsParameter";

	public static final String SELECTED_DISPATCH_CONDITION_PARAMETER = "selectedDispatchConditionsParameter";

	public static final String SELECTED_DISPATCH_PILOT_PARAMETER = "selectedDispatchPilotParameter";

	public static final String TOPIC_SELECTED_PARAMETER = "topicSelectedParameter";

	public static final String TOPIC_KEY_SELECTED_PARAMETER = "topicKeySelectedParameter";

	public static final String CT_SERVICE = "ct_service";

	public static final String DC_LIST_MODEL = "dcListModel";
	
	/**
	 * Several values here differ from their constant names, so look entries up through these
	 * constants rather than by retyping the names.
	 */
	public static final String FROM_HISTORY = "isFromHistory";
	
	public static final String EXPANDED_PARAGRAPHS = "expendedParas";
	
	public static final String EXPANDABLE_PARAGRAPHS = "expendableParas";

	public static final String OS_AVAILABILITY_PARAMETER = "osAvailabilityParameter";

	public static final String OS_SELECTED_PARAMETER = "osSelectedParameter";

	public static final String TOPIC_NODE = "topicNode";
	
	public static final String EFFECTIVITY_GROUP_IDS = "effectivityGroupIds";

	public static final String CSS_DIRECTORY_PARAMETER = "cssDirectoryParameter";
}
