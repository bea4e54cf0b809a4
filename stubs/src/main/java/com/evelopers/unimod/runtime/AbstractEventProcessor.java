/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.LogFactory;

import com.evelopers.common.exception.SystemException;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/**
 * Runs one event through the model: loads the root machine's configuration (the top configuration
 * made stable when the machine has none yet), lets the subclass process the event, and stores the
 * configuration it returns (dropped when final, so the next event starts over).
 */
public abstract class AbstractEventProcessor {

    private final List<AbstractEventProcessorListener> listeners = new CopyOnWriteArrayList<AbstractEventProcessorListener>();

    private final List<ExceptionHandler> exceptionHandlers = new CopyOnWriteArrayList<ExceptionHandler>();

    public abstract ModelStructure getModelStructure();

    protected abstract StateMachineConfig process(Event event, StateMachineContext context, StateMachinePath path,
            StateMachineConfig config) throws SystemException;

    protected abstract StateMachineConfig transiteToStableState(StateMachineContext context, StateMachinePath path,
            StateMachineConfig config) throws SystemException;

    /** Given the engine's controlled objects; the generated processors override it to look theirs up. */
    public void setControlledObjectsMap(ControlledObjectsMap controlledObjectsMap) {
    }

    /** Processes one event; failures go to the exception handlers. */
    public void process(Event event, StateMachineContext context) {
        try {
            ModelStructure model = getModelStructure();
            StateMachinePath path = model.getRootPath();
            StateMachineConfig config = configManager(path).load(path, context);
            if (config == null) {
                config = transiteToStableState(context, path, model.getTopConfig(path.getStateMachine()));
                storeConfig(path, context, config);
            }
            config = process(event, context, path, config);
            if (model.isFinal(path.getStateMachine(), config)) {
                configManager(path).remove(path, context);
            } else {
                storeConfig(path, context, config);
            }
        } catch (SystemException e) {
            if (exceptionHandlers.isEmpty()) {
                LogFactory.getLog(getClass()).error(e.getChainedMessage(), e.getRootException());
            }
            for (ExceptionHandler handler : exceptionHandlers) {
                handler.handleException(context, e);
            }
        }
    }

    private StateMachineConfigManager configManager(StateMachinePath path) throws EventProcessorException {
        StateMachineConfigManager manager = getModelStructure().getConfigManager(path.getStateMachine());
        if (manager == null) {
            throw new EventProcessorException("No config manager for state machine [" + path.getStateMachine() + "]");
        }
        return manager;
    }

    /** Sets the configuration the next event of the machine at path starts from. */
    protected void storeConfig(StateMachinePath path, StateMachineContext context, StateMachineConfig config)
            throws EventProcessorException {
        configManager(path).store(path, context, config);
    }

    public void addEventProcessorListener(AbstractEventProcessorListener listener) {
        listeners.add(listener);
    }

    public void addExceptionHandler(ExceptionHandler handler) {
        exceptionHandlers.add(handler);
    }

    protected void fireTransitionCandidate(StateMachineContext context, StateMachinePath path, String state, Event event, String transition) {
        for (AbstractEventProcessorListener l : listeners) {
            l.transitionCandidate(context, path, state, event, transition);
        }
    }

    protected void fireTransitionFound(StateMachineContext context, StateMachinePath path, String state, Event event, String transition) {
        for (AbstractEventProcessorListener l : listeners) {
            l.transitionFound(context, path, state, event, transition);
        }
    }

    protected void fireComeToState(StateMachineContext context, StateMachinePath path, String state) {
        for (AbstractEventProcessorListener l : listeners) {
            l.comeToState(context, path, state);
        }
    }

    protected void fireBeforeOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action) {
        for (AbstractEventProcessorListener l : listeners) {
            l.beforeOutputActionExecution(context, path, transition, action);
        }
    }

    protected void fireAfterOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action) {
        for (AbstractEventProcessorListener l : listeners) {
            l.afterOutputActionExecution(context, path, transition, action);
        }
    }

    protected void fireBeforeInputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action) {
        for (AbstractEventProcessorListener l : listeners) {
            l.beforeInputActionExecution(context, path, transition, action);
        }
    }

    protected void fireAfterInputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action,
            Object result) {
        for (AbstractEventProcessorListener l : listeners) {
            l.afterInputActionExecution(context, path, transition, action, result);
        }
    }
}
