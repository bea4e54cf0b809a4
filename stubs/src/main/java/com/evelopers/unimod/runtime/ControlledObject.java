/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

/** Marker of the objects whose actions and guards the state machines call. */
public interface ControlledObject {
}
