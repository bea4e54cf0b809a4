package com.briviza.ops.ct.viewer.automata;

/**
 * To listen on viewer automata state events
 */
public interface IViewerAutomataStateListener
{

    /**
     * When the state change
     * 
     * @param event the state changed event
     */
    public void viewerStateChange(ViewerAutomataStateEvent event);
}
