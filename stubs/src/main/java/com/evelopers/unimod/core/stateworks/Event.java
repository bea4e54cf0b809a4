/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.core.stateworks;

/** A named event sent to a state machine. */
public class Event {

    /** Reported for transitions no event triggers (the initial one). */
    public static final Event NO_EVENT = new Event("");

    private final String name;

    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
