/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.common.exception;

/** Checked base exception of the runtime. */
public class CommonException extends Exception {

    public CommonException(String message) {
        super(message);
    }

    public CommonException(Throwable cause) {
        super(cause);
    }
}
