/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime.context;

import java.util.Enumeration;
import java.util.Hashtable;

/** A context with an empty event context. */
public class StateMachineContextImpl implements StateMachineContext {

    private final Context eventContext = new ContextImpl();

    public static StateMachineContext create() {
        return new StateMachineContextImpl();
    }

    public Context getEventContext() {
        return eventContext;
    }

    private static class ContextImpl implements Context {

        private final Hashtable<String, Object> parameters = new Hashtable<String, Object>();

        /** A null value (an absent parameter) removes the name. */
        public void setParameter(String name, Object value) {
            if (value == null) {
                parameters.remove(name);
            } else {
                parameters.put(name, value);
            }
        }

        public Object getParameter(String name) {
            return parameters.get(name);
        }

        public Enumeration getParameterNames() {
            return parameters.keys();
        }
    }
}
