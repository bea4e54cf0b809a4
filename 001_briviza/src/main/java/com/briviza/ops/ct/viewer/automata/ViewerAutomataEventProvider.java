package com.briviza.ops.ct.viewer.automata;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.EventProvider;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.context.StateMachineContext;
import com.evelopers.unimod.runtime.context.StateMachineContextImpl;

/**
 * Event provider is the only class which is allowed to fire state machine events
 */
public class ViewerAutomataEventProvider implements EventProvider {

    /**
     * Initialize the viewer event
     */
    public static final String INIT_EVENT = "init";
    /**
     * Zoom event
     */
    public static final String ZOOM_EVENT = "zoom";
    /**
     * After DU has been selected
     */
    public static final String VIEW_DU_EVENT = "viewDu";
    /**
     * After manual has been selected
     */
    public static final String SELECT_MANUAL_NODE_EVENT = "selectManualNode";
    /**
     * After note has been selected
     */
    public static final String SELECT_NOTE_NODE_EVENT = "selectNoteNode";
    /**
     * After horizontal medias has been selected
     */
    public static final String SELECT_HORIZONTAL_EMBEDDED_MEDIA_LINK_EVENT = "selectHorizontalMediaLink";
    /**
     * After vertical medias has been selected
     */
    public static final String SELECT_VERTICAL_EMBEDDED_MEDIA_LINK_EVENT = "selectVerticalMediaLink";
    /**
     * After note viewer has been toggle
     */
    public static final String CHANGE_NOTE_VIEWER_VISIBILITY_EVENT = "changeNoteVisibility";
    /**
     * After layer has been selected
     */
    public static final String SELECT_LAYER_EVENT = "selectLayer";

    /**
     * The engine of the state machine
     */
    private ModelEngine modelEngine;

    /**
     * Fires init event
     */
    void init() {
        // Events without parameters leave zoom, media id and orientation unchanged in
        // treatParameters.
        fireEvent(INIT_EVENT);
    }

    /**
     * Fires zoom event
     */
    void zoom() {
        // create the machine context
        StateMachineContext stateMachineContext = StateMachineContextImpl.create();
        // and pass the parameter
        stateMachineContext.getEventContext().setParameter(IViewerAutomataEventParameters.ZOOM, Boolean.TRUE);
        // fire the event
        fireEvent(ZOOM_EVENT, stateMachineContext);
    }

    /**
     * Fires event about viewing a DU
     */
    void viewDu() {
        fireEvent(VIEW_DU_EVENT);
    }

    /**
     * Fires event about selecting a manual
     */
    void selectManualNode() {
        fireEvent(SELECT_MANUAL_NODE_EVENT);
    }

    /**
     * Fires event about selecting a note
     */
    void selectNoteNode() {
        fireEvent(SELECT_NOTE_NODE_EVENT);
    }

    /**
     * Fires event about selecting a medias
     * 
     * @param graphicId the graphic id of the selected media
     */
    void selectHorizontalEmbeddedMediaLink(String graphicId) {
        // create machine context
        StateMachineContext stateMachineContext = StateMachineContextImpl.create();
        StateMachineContext.Context eventContext = stateMachineContext.getEventContext();
        // and pass the parameter
        eventContext.setParameter(IViewerAutomataEventParameters.GRAPHIC_ID, graphicId);
        // A horizontal link forces verticalMode to false before the target state action runs.
        eventContext.setParameter(IViewerAutomataEventParameters.VERTICAL_MODE, Boolean.FALSE);
        // fire the event
        fireEvent(SELECT_HORIZONTAL_EMBEDDED_MEDIA_LINK_EVENT, stateMachineContext);
    }

    /**
     * Fires event about selecting a medias
     * 
     * @param graphicId the graphic id of the selected media
     */
    void selectVerticalEmbeddedMediaLink(String graphicId) {
        // create machine context
        StateMachineContext stateMachineContext = StateMachineContextImpl.create();
        StateMachineContext.Context eventContext = stateMachineContext.getEventContext();
        // and pass the parameter
        eventContext.setParameter(IViewerAutomataEventParameters.GRAPHIC_ID, graphicId);
        // A vertical link forces verticalMode to true before the target state action runs.
        eventContext.setParameter(IViewerAutomataEventParameters.VERTICAL_MODE, Boolean.TRUE);
        // fire the event
        fireEvent(SELECT_VERTICAL_EMBEDDED_MEDIA_LINK_EVENT, stateMachineContext);
    }

    /**
     * indicate that the note viewer has changed visibility
     */
    void changeNoteViewerVisibility() {
        // create machine context
        StateMachineContext stateMachineContext = StateMachineContextImpl.create();
        // Toggling the note viewer always forces horizontal mode.
        StateMachineContext.Context eventContext = stateMachineContext.getEventContext();
        // and pass the parameter
        eventContext.setParameter(IViewerAutomataEventParameters.VERTICAL_MODE, Boolean.FALSE);
        // fire the event
        fireEvent(CHANGE_NOTE_VIEWER_VISIBILITY_EVENT, stateMachineContext);
    }

    /**
     * Fires event about layer selection
     * 
     * @param layerLevel level of the selected layer
     */
    void selectLayer(int layerLevel) {
        StateMachineContext stateMachineContext = StateMachineContextImpl.create();
        StateMachineContext.Context eventContext = stateMachineContext.getEventContext();
        // The only parameter; isMediaAvailable reads it back as an Integer.
        eventContext.setParameter(IViewerAutomataEventParameters.LAYER_LEVEL, new Integer(layerLevel));
        fireEvent(SELECT_LAYER_EVENT, stateMachineContext);
    }

    /*
     * (Javadoc non requis)
     * @see com.evelopers.unimod.runtime.Disposable#dispose()
     */
    @Override
    public void dispose() {
        // After dispose, firing any event fails until init(ModelEngine) runs again.
        modelEngine = null;
    }

    /*
     * (Javadoc non requis)
     * @see com.evelopers.unimod.runtime.EventProvider#init(com.evelopers.unimod.runtime.ModelEngine)
     */
    @Override
    public void init(ModelEngine modelEngine) throws CommonException {
        // The engine supplies itself here when it starts; events cannot be fired before that.
        this.modelEngine = modelEngine;
    }

    /**
     * Fire event to the state machine with given machine context
     * 
     * @param eventName event name
     * @param context context
     */
    private void fireEvent(String eventName, StateMachineContext context) {
        // Every event passes through here and needs modelEngine to have been set by
        // init(ModelEngine).
        this.modelEngine.getEventManager().handle(new Event(eventName), context);
    }

    /**
     * Fire event to the state machine
     * 
     * @param eventName event name
     */
    private void fireEvent(String eventName) {
        // A fresh empty context, so no parameter from an earlier event carries over.
        fireEvent(eventName, StateMachineContextImpl.create());
    }
}
