/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

import com.evelopers.unimod.runtime.context.StateMachineContext;

/** Keeps the configuration of state machines between events. */
public interface StateMachineConfigManager {

    /** The stored configuration, or null when the machine has not started yet. */
    StateMachineConfig load(StateMachinePath path, StateMachineContext context);

    void store(StateMachinePath path, StateMachineContext context, StateMachineConfig config);

    void remove(StateMachinePath path, StateMachineContext context);
}
