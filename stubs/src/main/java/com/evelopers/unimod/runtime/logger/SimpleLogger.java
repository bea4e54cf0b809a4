/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime.logger;

import org.apache.commons.logging.Log;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.AbstractEventProcessorListener;
import com.evelopers.unimod.runtime.StateMachinePath;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/** Logs each step of event processing at info level. */
public class SimpleLogger extends AbstractEventProcessorListener {

    private final Log log;

    public SimpleLogger(Log log) {
        this.log = log;
    }

    @Override
    public void transitionCandidate(StateMachineContext context, StateMachinePath path, String state, Event event, String transition) {
        log.info("[" + path + "] in [" + state + "] on [" + event + "] candidate [" + transition + "]");
    }

    @Override
    public void transitionFound(StateMachineContext context, StateMachinePath path, String state, Event event, String transition) {
        log.info("[" + path + "] in [" + state + "] on [" + event + "] transition [" + transition + "]");
    }

    @Override
    public void comeToState(StateMachineContext context, StateMachinePath path, String state) {
        log.info("[" + path + "] come to state [" + state + "]");
    }

    @Override
    public void beforeOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action) {
        log.info("[" + path + "] [" + transition + "] output action [" + action + "]");
    }

    @Override
    public void beforeInputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action) {
        log.info("[" + path + "] [" + transition + "] input action [" + action + "]");
    }

    @Override
    public void afterInputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action, Object result) {
        log.info("[" + path + "] [" + transition + "] input action [" + action + "] = " + result);
    }
}
