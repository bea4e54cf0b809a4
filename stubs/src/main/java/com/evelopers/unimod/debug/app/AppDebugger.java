/*
 * Plain stand-in for UniMod's application debugger, which serves the UniMod development tool (not
 * available): start() only reports that no debugger runs, and the engine runs on unsuspended.
 */
package com.evelopers.unimod.debug.app;

import com.evelopers.unimod.debug.protocol.JavaSpecificMessageCoder;
import com.evelopers.unimod.runtime.ModelEngine;

public class AppDebugger {

    private final int port;

    public AppDebugger(int port, boolean suspend, JavaSpecificMessageCoder coder, ModelEngine engine) {
        this.port = port;
    }

    public void start() {
        System.err.println("UniMod debugger not available: port " + port + " is not served");
    }
}
