/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.CommonException;

/** Creates the controlled objects of an engine. */
public interface ControlledObjectsManager {

    ControlledObject getControlledObject(String name);

    void init(ModelEngine engine) throws CommonException;

    void dispose();
}
