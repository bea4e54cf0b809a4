/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/** Hands events to the engine's event processor. */
public interface EventManager {

    void init(ModelEngine engine);

    void handle(Event event, StateMachineContext context);
}
