package com.briviza.ops.ct.viewer.automata;

/**
 * Holds information about the current state in order to restore it.
 */
public class ViewerAutomataState
{
    /**
     * name of the state is determined by the state machine
     */
    private String name;

    /**
     * indicate if the viewer has been zoomed
     */
    private boolean zoomed;

    /**
     * indicate if the viewer is vertical
     */
    private boolean verticalMode;

    /**
     * graphic id of the displayed embedded media
     */
    private String embeddedMediaGraphicId;

    /**
     * @param name name of the state
     * @param verticalMode true if the current display of the viewer is in vertical mode
     * @param zoomed true if the current viewer is zoomed
     * @param embeddedMediaGraphicId Id of the media displayed
     */
    ViewerAutomataState( String name,
                         boolean verticalMode,
                         boolean zoomed,
                         String embeddedMediaGraphicId)
    {
        // The parameter order is verticalMode then zoomed; swapping two booleans at a call site
        // still compiles.
        this.name = name;
        this.zoomed = zoomed;
        this.verticalMode = verticalMode;
        this.embeddedMediaGraphicId = embeddedMediaGraphicId;
    }

    /**
     * Package-private getters: only code in this package, such as the restorer, reads the snapshot
     * back.
     */
    String getName()
    {
        return name;
    }

    boolean isZoomed()
    {
        return zoomed;
    }

    boolean isVerticalMode()
    {
        return verticalMode;
    }

    String getEmbeddedMediaGraphicId()
    {
        return embeddedMediaGraphicId;
    }

    /*
     * (Javadoc non requis)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        //@formatter:off
        return "ViewerAutomataState[name=" + name +
               ",zoomed=" + zoomed +
               ",verticalMode=" + verticalMode +
               ",embeddedMediaGraphicId=" + embeddedMediaGraphicId + ']';
               //@formatter:on
    }

}
