package com.briviza.ops.ct.viewer.automata;

/**
 * Viewer facade interface
 */
public interface IViewerAutomataFacade
{

    /**
     * event to initialize the viewer
     */
    void init();

    /**
     * to zoom
     */
    void zoom();

    /**
     * for the viewer automata to go to DU state
     */
    void viewDu();

    /**
     * for the viewer automata to go to MANUAL state
     */
    void selectManualNode();

    /**
     * for the viewer automata to go to NOTE state
     */
    void selectNoteNode();

    /**
     * select an embedded media
     * 
     * @param vertical is the target viewer visible on the vertical
     * @param graphicId it's graphic id
     * 
     */
    void selectEmbeddedMedia( boolean vertical,
                              String graphicId );

    /**
     * to move to next DU or NOTE state.
     * 
     */
    void changeNoteViewerVisibility();

    /**
     * @param layerLevel set automatically the information related to the layer level to be displayed
     */
    void selectLayer( int layerLevel );

    /**
     * @param state set automatically all the dials related to a previous state
     */
    void restoreState( ViewerAutomataState state );

    /**
     * @param listener add a listener for the state of the viewer automata
     */
    void addViewerStateListener( IViewerAutomataStateListener listener );

    /**
     * @param listener remove a listener for the state of the viewer automata
     */
    void removeViewerStateListener( IViewerAutomataStateListener listener );

    /**
     * get the viewer automata controller
     * 
     * @return the controller
     */
    ViewerAutomataController getViewerAutomataController();

    /**
     * get the ID of the embedded media contained by the automata
     * 
     * @return the ID
     */
    String getEmbeddedMediaGraphicId();
}
