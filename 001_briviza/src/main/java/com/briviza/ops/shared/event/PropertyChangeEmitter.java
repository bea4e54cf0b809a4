package com.briviza.ops.shared.event;

import java.beans.PropertyChangeListener;

/**
 * Interface implemented by components that fires property changes events.
 * 
 */

public interface PropertyChangeEmitter extends EventEmitter {


    
    /**
     * Add a property change listener.
     * @param propertyName the property name.
     * @param listener the listener.
     */
    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    /**
     * Remove a property change listener.
     * @param propertyName the property name.
     * @param listener the listener.
     */
    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

}
