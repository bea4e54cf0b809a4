package com.briviza.ops.ct.viewer.automata;

import com.briviza.ops.ct.viewer.automata.reporting.ViewerAutomataLoggerTracer;
import com.evelopers.unimod.runtime.EventProcessorException;
import com.evelopers.unimod.runtime.StateMachineConfig;
import com.evelopers.unimod.runtime.StateMachinePath;
import com.evelopers.unimod.runtime.context.StateMachineContext;
import com.evelopers.unimod.runtime.context.StateMachineContextImpl;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Responsible for having the viewer in a given state
 */
public class ViewerAutomataStateRestorer extends ViewerAutomataEventProcessor
{

    /**
     * Restore of a viewer state.
     * @param viewerAutomataState viewer state to restore
     */
    void restoreState(ViewerAutomataState viewerAutomataState)
    {
        try
        {
            // A fresh context; isZoomed ignores it and returns the controller's field.
            StateMachineContext stateMachineContext = StateMachineContextImpl.create();
            // The name must be a state of the "viewerAutomata" machine, since it is stored as the
            // machine's configuration.
            String viewerAutomataStateName = viewerAutomataState.getName();

            // check whether the zoom has to be changed
            boolean checkZoom = viewerAutomataState.isZoomed() != viewerAutomataController.isZoomed(stateMachineContext);

            // Store the state configuration in unimod
            storeConfig(stateMachinePath, stateMachineContext, new StateMachineConfig(viewerAutomataStateName));

            // push the changes to the viewer
            viewerAutomataController.setViewerAutomataStateName(viewerAutomataStateName);
            // These setters only update fields; they notify no listener.
            viewerAutomataController.setVerticalMode(viewerAutomataState.isVerticalMode());
            viewerAutomataController.setEmbeddedMediaGraphicId(viewerAutomataState.getEmbeddedMediaGraphicId());

            // checkZoom was computed before any field was overwritten; comparing after setZoomed
            // would always be false.
            if (checkZoom)
            {
                viewerAutomataController.setZoomed(viewerAutomataState.isZoomed());
                // A zoom event is fired only when the saved zoom differs from the current one.
                viewerAutomataEventProvider.zoom();
            }
        }
        catch (EventProcessorException violatedTransitionException)
        {
            // An exception from storeConfig leaves the controller fields unchanged; it is logged
            // and not rethrown.
            ViewerAutomataLoggerTracer.getInstance().error("TV3001","Error while restoring state '{0}' with zoom is {1}, viewer is vertically divided: {2}.",
                    new Object[] { viewerAutomataState.getName(), new Boolean(viewerAutomataState.isZoomed()), new Boolean(viewerAutomataState.isVerticalMode()) }, ILogger.INTERNAL_CONTEXT,
                    violatedTransitionException );
        }

    }

    /**
     * helper
     */
    private final StateMachinePath stateMachinePath = new StateMachinePath( "viewerAutomata" );

    /**
     * helper
     */
    private ViewerAutomataEventProvider viewerAutomataEventProvider;

    /**
     * helper
     */
    private ViewerAutomataController viewerAutomataController;

    /**
     * Allows to set a controller for the viewer
     * @param viewerAutomataController to place
     */
    public void setViewerController(ViewerAutomataController viewerAutomataController)
    {
        this.viewerAutomataController = viewerAutomataController;
    }

    /**
     * Allows to set a event provider for the viewer.
     * @param viewerAutomataEventProvider to place
     */
    public void setViewerEventProvider(ViewerAutomataEventProvider viewerAutomataEventProvider)
    {
        this.viewerAutomataEventProvider = viewerAutomataEventProvider;
    }

}
