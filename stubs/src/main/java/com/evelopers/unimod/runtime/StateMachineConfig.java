/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

/** The configuration of a state machine: its active state. */
public class StateMachineConfig {

    private final String activeState;

    public StateMachineConfig(String activeState) {
        this.activeState = activeState;
    }

    public String getActiveState() {
        return activeState;
    }

    @Override
    public String toString() {
        return activeState;
    }
}
