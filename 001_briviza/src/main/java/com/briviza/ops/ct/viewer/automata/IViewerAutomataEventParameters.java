package com.briviza.ops.ct.viewer.automata;

/**
 * Names of the parameters passed with the viewer automata events
 */
public interface IViewerAutomataEventParameters
{
    /**
     * These keys are set by ViewerAutomataEventProvider and read back by ViewerAutomataController.
     */
    String LAYER_LEVEL = "layerLevel";

    String GRAPHIC_ID = "graphicId";

    String VERTICAL_MODE = "verticalMode";

    String ZOOM = "zoom";
}
