/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/** Told of each step of event processing; subclasses override the steps they want. */
public abstract class AbstractEventProcessorListener {

    public void transitionCandidate(StateMachineContext context, StateMachinePath path, String state, Event event, String transition) {
    }

    public void transitionFound(StateMachineContext context, StateMachinePath path, String state, Event event, String transition) {
    }

    public void comeToState(StateMachineContext context, StateMachinePath path, String state) {
    }

    public void beforeOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action) {
    }

    public void afterOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action) {
    }

    public void beforeInputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action) {
    }

    public void afterInputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action, Object result) {
    }
}
