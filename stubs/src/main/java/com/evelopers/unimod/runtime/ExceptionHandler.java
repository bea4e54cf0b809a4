/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.SystemException;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/** Told of failures while an event is processed. */
public interface ExceptionHandler {

    void handleException(StateMachineContext context, SystemException exception);
}
