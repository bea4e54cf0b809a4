/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.SystemException;

/** Fault of the model: unknown state machine, state or config manager. */
public class EventProcessorException extends SystemException {

    public EventProcessorException(String message) {
        super(message);
    }
}
