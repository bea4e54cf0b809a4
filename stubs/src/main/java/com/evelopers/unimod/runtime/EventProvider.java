/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.CommonException;

/** Source of events; receives its engine when the engine starts. */
public interface EventProvider {

    void init(ModelEngine engine) throws CommonException;

    void dispose();
}
