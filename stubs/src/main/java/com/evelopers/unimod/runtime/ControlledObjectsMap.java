/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

/** Lookup of controlled objects by name. */
public interface ControlledObjectsMap {

    ControlledObject getControlledObject(String name);
}
