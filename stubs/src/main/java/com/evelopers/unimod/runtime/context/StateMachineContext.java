/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime.context;

import java.util.Enumeration;

/** What an event carries to guards and actions. */
public interface StateMachineContext {

    Context getEventContext();

    /** Named parameters. */
    interface Context {

        void setParameter(String name, Object value);

        Object getParameter(String name);

        Enumeration getParameterNames();
    }
}
