package com.briviza.ops.fosp.shared.tools;

/**
 * Utilities for memory management.
 *
 */
public final class SystemUtils {

    private SystemUtils() {
    }
    
    /**
     * Ask the gc to work a bit.
     */
    public static void performGC() {
       // Both calls are only requests, so the JVM may return without freeing anything.
       System.gc();
       System.runFinalization();
    }

}
