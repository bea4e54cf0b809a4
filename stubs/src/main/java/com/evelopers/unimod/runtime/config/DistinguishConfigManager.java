/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.evelopers.unimod.runtime.StateMachineConfig;
import com.evelopers.unimod.runtime.StateMachineConfigManager;
import com.evelopers.unimod.runtime.StateMachinePath;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/** Keeps one configuration per state machine path, whatever context the events carry. */
public class DistinguishConfigManager implements StateMachineConfigManager {

    private final Map<StateMachinePath, StateMachineConfig> configs = new ConcurrentHashMap<StateMachinePath, StateMachineConfig>();

    public StateMachineConfig load(StateMachinePath path, StateMachineContext context) {
        return configs.get(path);
    }

    public void store(StateMachinePath path, StateMachineContext context, StateMachineConfig config) {
        configs.put(path, config);
    }

    public void remove(StateMachinePath path, StateMachineContext context) {
        configs.remove(path);
    }
}
