/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

/** Path of a state machine instance; here a root machine named by its name. */
public class StateMachinePath {

    private final String stateMachine;

    public StateMachinePath(String stateMachine) {
        this.stateMachine = stateMachine;
    }

    public String getStateMachine() {
        return stateMachine;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StateMachinePath && stateMachine.equals(((StateMachinePath) o).stateMachine);
    }

    @Override
    public int hashCode() {
        return stateMachine.hashCode();
    }

    @Override
    public String toString() {
        return stateMachine;
    }
}
