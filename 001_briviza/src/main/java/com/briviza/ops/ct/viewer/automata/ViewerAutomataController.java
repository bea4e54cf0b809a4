package com.briviza.ops.ct.viewer.automata;

import com.briviza.ops.ct.domain.document.IEmbeddedDoc;
import com.briviza.ops.ct.viewer.automata.reporting.ViewerAutomataLoggerTracer;
import com.briviza.ops.ct.viewer.service.document.IDocumentUnitHelper;
import com.evelopers.unimod.runtime.AbstractEventProcessorListener;
import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.StateMachinePath;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Controller for the viewer which will create the unimod business for zooming, toggling layer, and for program restore
 */

public class ViewerAutomataController extends AbstractEventProcessorListener implements ControlledObject {

    /**
     * Name of the last state entered. comeToState updates it, and the restorer sets it directly.
     */
    private String viewerAutomataStateName;

    /**
     * Each state action applies the event parameters first, so the state and event it fires
     * reflect them. Flag order: left, right, DU, media, note.
     */
    public void gotoDuState(StateMachineContext context) {
        treatParameters(context);
        fireViewerStateEvent(true, false, true, false, false);
    }

    public void gotoDuHorizontalMediaState(StateMachineContext context) {
        treatParameters(context);
        fireViewerStateEvent(true, true, true, true, false);
    }

    /**
     * Fires the same flags as the horizontal media state; the two differ only in verticalMode,
     * which the event parameters set.
     */
    public void gotoDuVerticalMediaState(StateMachineContext context) {
        treatParameters(context);
        fireViewerStateEvent(true, true, true, true, false);
    }

    /**
     * Media alone: the left viewer is hidden and no DU is shown.
     */
    public void gotoMediaState(StateMachineContext context) {
        treatParameters(context);
        fireViewerStateEvent(false, true, false, true, false);
    }

    public void gotoDuNoteState(StateMachineContext context) {
        treatParameters(context);
        fireViewerStateEvent(true, true, true, false, true);
    }

    public void gotoNoteState(StateMachineContext context) {
        treatParameters(context);
        fireViewerStateEvent(false, true, false, false, true);
    }

    void setViewerAutomataStateName(String viewerAutomataStateName) {
        this.viewerAutomataStateName = viewerAutomataStateName;
    }

    public String getViewerAutomataStateName() {
        return this.viewerAutomataStateName;
    }

    /*
     * (Javadoc non requis)
     * @see com.evelopers.unimod.runtime.AbstractEventProcessorListener#comeToState(com.evelopers.unimod.runtime.context.StateMachineContext,
     * com.evelopers.unimod.runtime.StateMachinePath, java.lang.String)
     */
    public void comeToState(StateMachineContext context, StateMachinePath path, String stateName) {
        // The first entry always counts as a change, because the stored name is still null and
        // equals(null) is false.
        stateChanged = !stateName.equals(this.viewerAutomataStateName);
        setViewerAutomataStateName(stateName);
    }

    /**
     * indicate if the last state reached differs from the previous one
     */
    private boolean stateChanged = false;
    /**
     * indicate if zoom has been set
     */
    private boolean zoomed = false;

    /**
     * @param context
     * @return true if the viewer is zoomed
     */
    public boolean isZoomed(StateMachineContext context) {
        // The context is unused; the value is whatever treatParameters or the restorer last set.
        return zoomed;
    }

    void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
    }

    /**
     * indicate if the viewer is in vertical mode
     */
    private boolean verticalMode = true;

    void setVerticalMode(boolean verticalMode) {
        this.verticalMode = verticalMode;
    }

    public boolean isVerticalMode(StateMachineContext context) {
        return verticalMode;
    }

    /**
     * used to look up embedded media
     */
    private IDocumentUnitHelper documentUnitHelper;

    /**
     * @param context
     * @return true if the selected embedded media exists in the requested layer
     */
    public boolean isMediaAvailable(StateMachineContext context) {

        boolean result = false;

        if (null != embeddedMediaGraphicId) {
            // Expects an Integer LAYER_LEVEL parameter, which only selectLayer supplies; a missing
            // one fails when unboxed.
            int layerLevel = (Integer) context.getEventContext().getParameter(IViewerAutomataEventParameters.LAYER_LEVEL);

            // documentUnitHelper must be set through setDocumentUnitHelper before a layer is
            // selected while a media is selected.
            IEmbeddedDoc embeddedDoc = documentUnitHelper.getEmbeddedMedia(layerLevel, embeddedMediaGraphicId);

            if (embeddedDoc != null) {
                result = true;

                // This check also changes verticalMode: orientation 0 means vertical, any other
                // value means horizontal.
                setVerticalMode(0 == embeddedDoc.getOrientation());
            }
        }

        return result;
    }

    void setDocumentUnitHelper(IDocumentUnitHelper documentUnitHelper) {
        this.documentUnitHelper = documentUnitHelper;
    }

    void setEmbeddedMediaGraphicId(String embeddedMediaGraphicId) {
        this.embeddedMediaGraphicId = embeddedMediaGraphicId;
    }

    public String getEmbeddedMediaGraphicId() {
        return this.embeddedMediaGraphicId;
    }

    /**
     * graphic id of the selected embedded media
     */
    private String embeddedMediaGraphicId;

    /**
     * listeners to register to the Document Viewer State
     */
    private final List listeners = new ArrayList();

    /**
     * register a listener
     * 
     * @param listener a given listener
     */
    void addViewerStateListener(IViewerAutomataStateListener listener) {
        listeners.add(listener);
    }

    /**
     * unregister a listener
     * 
     * @param listener a given listener
     */
    void removeViewerStateListener(IViewerAutomataStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * fire the state events
     * 
     * @param leftViewerDisplayed true if the left viewer has to be shown
     * @param rightViewerDisplayed true if the right viewer has to be shown
     * @param duDisplayed true if a DU is displayed
     * @param embeddedMediaDisplayed true if a media is displayed
     * @param noteDisplayed true if a note is displayed
     */
    private void fireViewerStateEvent(boolean leftViewerDisplayed,
                                      boolean rightViewerDisplayed,
                                      boolean duDisplayed,
                                      boolean embeddedMediaDisplayed,
                                      boolean noteDisplayed) {
        // Checking first means the Boolean array is built only when tracing is on.
        if (ViewerAutomataLoggerTracer.getInstance().isTraceEnabled()) {
            ViewerAutomataLoggerTracer.getInstance().trace("ViewerAutomataController.fireViewerStateEvent() - Enter [leftViewerDisplayed={0},rightViewerDisplayed={1},duDisplayed={2},embeddedMediaDisplayed={3},noteDisplayed={4}]",
                                                           new Object[] { new Boolean(leftViewerDisplayed), new Boolean(rightViewerDisplayed), new Boolean(duDisplayed),
                                                                         new Boolean(embeddedMediaDisplayed), new Boolean(noteDisplayed) });
        }

        // unimod state is created
        ViewerAutomataState viewerAutomataState = new ViewerAutomataState(viewerAutomataStateName, verticalMode, zoomed, embeddedMediaGraphicId);

        if (ViewerAutomataLoggerTracer.getInstance().isDebugEnabled()) {
            ViewerAutomataLoggerTracer.getInstance().debug("ViewerAutomataController.fireViewerStateEvent() - state = {0}", new Object[] { viewerAutomataState });
            ViewerAutomataLoggerTracer.getInstance().debug("ViewerAutomataController.fireViewerStateEvent() - has changed = " + stateChanged, null);
        }

        // Event is created
        ViewerAutomataStateEvent viewerStateEvent = new ViewerAutomataStateEvent(this,
                                                                                 leftViewerDisplayed,
                                                                                 rightViewerDisplayed,
                                                                                 verticalMode,
                                                                                 duDisplayed,
                                                                                 embeddedMediaDisplayed,
                                                                                 noteDisplayed,
                                                                                 viewerAutomataState,
                                                                                 stateChanged);

        // And sent to all listeners
        Iterator iter = listeners.iterator();
        // Listeners are called in registration order. Adding or removing one from inside
        // viewerStateChange breaks this ArrayList iteration.
        while (iter.hasNext()) {
            ((IViewerAutomataStateListener) iter.next()).viewerStateChange(viewerStateEvent);
        }

        ViewerAutomataLoggerTracer.getInstance().trace("ViewerAutomataController.fireViewerStateEvent() - Exit", null);
    }

    /**
     * applies the event parameters to the controller state.
     * @param context
     */
    private void treatParameters(StateMachineContext context) {

        StateMachineContext.Context eventContext = context.getEventContext();

        Enumeration enumeration = eventContext.getParameterNames();
        while (enumeration.hasMoreElements()) {
            String parameter = (String) enumeration.nextElement();

            // The ZOOM value is ignored; its mere presence flips the zoom flag, so two zoom events
            // cancel out.
            if (IViewerAutomataEventParameters.ZOOM.equals(parameter)) {
                setZoomed(!zoomed);
            } else if (IViewerAutomataEventParameters.GRAPHIC_ID.equals(parameter)) {
                // Overwrites the selected media id, even with null.
                setEmbeddedMediaGraphicId((String) eventContext.getParameter(parameter));
            } else if (IViewerAutomataEventParameters.VERTICAL_MODE.equals(parameter)) {
                // VERTICAL_MODE must be a Boolean; another type fails on the cast.
                setVerticalMode(((Boolean) eventContext.getParameter(parameter)).booleanValue());
            }
        }
    }
}
