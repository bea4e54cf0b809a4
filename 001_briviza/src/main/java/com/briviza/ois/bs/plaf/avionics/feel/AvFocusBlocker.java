package com.briviza.ois.bs.plaf.avionics.feel;

import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

/**
 * This utility class exists on the aim to block focus on component when it is
 * needed.
 */
public class AvFocusBlocker {

    /**
     * flag that block focus on component (true) or not (false).
     */
    private static boolean focusBlocker = false;

    /**
     * All state is static, so the flag works without creating an instance.
     */
    public AvFocusBlocker() throws Throwable {
        super();
        
        AvUtilities.testClassRedefinition(getClass(), AvFocusBlocker.class);
    }
    
    /**
     * return the current focus blocker state.
     * 
     * @return the current focus blocker state
     */
    public static boolean isFocusPossible() {
        // Returns the inverse of the flag: true means focus is allowed.
        return !focusBlocker;
    }

    /**
     * Set the current focus blocker.
     * Focus is blocked if the flag is true and not blocked if the flag is
     * false.
     * 
     * @param flag
     *            the new blocker value
     */
    public static void setFocusBlocker(final boolean flag) {
        // One JVM-wide flag; focus stays blocked until it is set back to false.
        focusBlocker = flag;
    }

}
