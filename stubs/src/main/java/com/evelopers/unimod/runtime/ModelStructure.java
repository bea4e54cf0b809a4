/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

/** What the engine needs to know of a model. */
public interface ModelStructure {

    StateMachinePath getRootPath() throws EventProcessorException;

    StateMachineConfigManager getConfigManager(String stateMachine) throws EventProcessorException;

    StateMachineConfig getTopConfig(String stateMachine) throws EventProcessorException;

    boolean isFinal(String stateMachine, StateMachineConfig config) throws EventProcessorException;
}
