package com.briviza.ops.ct.viewer.automata;

import java.util.EventObject;

/**
 * State event pushed to the GUI containing all information used by the GUI in order to render correctly the viewers.
 */
public class ViewerAutomataStateEvent extends EventObject
{

     /**
      * The display flags are those passed by the state action. verticalMode is the controller's
      * value at fire time.
      */
     private final boolean leftViewerDisplayed;
     private final boolean rightViewerDisplayed;
     private final boolean verticalMode;
     private final boolean duDisplayed;
     private final boolean embeddedMediaDisplayed;
     private final boolean noteDisplayed;
     private final ViewerAutomataState state;
     private boolean changed;

    /**
     * @param source the object firing the event
     * @param leftViewerDisplayed true if the lft viewer has to be shown
     * @param rightViewerDisplayed true if the right viewer has to be shown
     * @param verticalMode true if the current display of the viewer is in vertical mode
     * @param duDisplayed true if the current state indicate that we have a DU displayed
     * @param embeddedMediaDisplayed true if the current state indicate that we have a media displayed
     * @param noteDisplayed true if the current state indicate that we have a note displayed
     * @param state the unimod state associated; to save in case of restore
     * @param changed true if the automata entered a different state
     */
    public ViewerAutomataStateEvent( Object source,
                                     boolean leftViewerDisplayed,
                                     boolean rightViewerDisplayed,
                                     boolean verticalMode,
                                     boolean duDisplayed,
                                     boolean embeddedMediaDisplayed,
                                     boolean noteDisplayed,
                                     ViewerAutomataState state,
                                     boolean changed )
    {
        // The source is the controller that fired the event.
        super( source );
        this.leftViewerDisplayed = leftViewerDisplayed;
        this.rightViewerDisplayed = rightViewerDisplayed;
        this.verticalMode = verticalMode;
        this.duDisplayed = duDisplayed;
        this.embeddedMediaDisplayed = embeddedMediaDisplayed;
        this.noteDisplayed = noteDisplayed;
        // Snapshot that a listener can keep and later hand to restoreState.
        this.state = state;
        this.changed = changed;
    }

    /**
     * @return the duDisplayed
     */
    public boolean isDuDisplayed()
    {
        return duDisplayed;
    }

    /**
     * @return the embeddedMediaDisplayed
     */
    public boolean isEmbeddedMediaDisplayed()
    {
        return embeddedMediaDisplayed;
    }

    /**
     * @return the noteDisplayed
     */
    public boolean isNoteDisplayed()
    {
        return noteDisplayed;
    }

    /**
     * @return the leftViewerDisplayed
     */
    public boolean isLeftViewerDisplayed()
    {
        return leftViewerDisplayed;
    }

    /**
     * @return the rightViewerDisplayed
     */
    public boolean isRightViewerDisplayed()
    {
        return rightViewerDisplayed;
    }

    public ViewerAutomataState getState()
    {
        return state;
    }

    public boolean isVerticalMode()
    {
        return verticalMode;
    }

    /**
     * indicate if the automata entered a different state
     * @return true if the state changed, false otherwise
     */
    public boolean hasChanged()
    {
        // False when comeToState found the same state name as before.
        return changed;
    }
}
