/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/** Processes each event at once, in the caller's thread; handle returns when it is processed. */
public class StrictHandler implements EventManager {

    private ModelEngine engine;

    public void init(ModelEngine engine) {
        this.engine = engine;
    }

    public synchronized void handle(Event event, StateMachineContext context) {
        engine.getEventProcessor().process(event, context);
    }
}
