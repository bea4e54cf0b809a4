package com.briviza.ops.shared.event;

/**
 *
 * Interface for sub-event listeners that can be registered and unregistered.
 *
 */

public interface RegisterableInterface {

    /**
     * Register the listener.
     *
     */
    void register();

    /**
     * Unregister the listener.
     *
     */
    void unregister();

}
