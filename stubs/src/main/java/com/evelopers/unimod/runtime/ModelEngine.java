/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.CommonException;

/**
 * Joins an event manager, an event processor, its controlled objects and its event providers. The
 * machine leaves its top state on the first event it receives.
 */
public class ModelEngine {

    private final EventManager eventManager;

    private final AbstractEventProcessor eventProcessor;

    private final ControlledObjectsManager controlledObjectsManager;

    private final EventProvidersManager eventProvidersManager;

    private ModelEngine(EventManager eventManager, AbstractEventProcessor eventProcessor,
            ControlledObjectsManager controlledObjectsManager, EventProvidersManager eventProvidersManager) {
        this.eventManager = eventManager;
        this.eventProcessor = eventProcessor;
        this.controlledObjectsManager = controlledObjectsManager;
        this.eventProvidersManager = eventProvidersManager;
    }

    public static ModelEngine createStandAlone(EventManager eventManager, AbstractEventProcessor eventProcessor,
            final ControlledObjectsManager controlledObjectsManager, EventProvidersManager eventProvidersManager)
            throws CommonException {
        ModelEngine engine = new ModelEngine(eventManager, eventProcessor, controlledObjectsManager, eventProvidersManager);
        eventProcessor.setControlledObjectsMap(new ControlledObjectsMap() {
            public ControlledObject getControlledObject(String name) {
                return controlledObjectsManager.getControlledObject(name);
            }
        });
        eventManager.init(engine);
        return engine;
    }

    /** Initialises the controlled objects, then the event providers, which may then send events. */
    public void start() throws CommonException {
        controlledObjectsManager.init(this);
        eventProvidersManager.init(this);
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public AbstractEventProcessor getEventProcessor() {
        return eventProcessor;
    }
}
