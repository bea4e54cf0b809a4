package com.briviza.ops.ct.common.listener;

import java.util.EventObject;

/**
 * Event that carries its source and one extra object, which may be null.
 */
public class CTEvent extends EventObject {

    private Object object;

    /**
     * Constructor for event objects for CT.
     * @param source object that created this event
     * @param object associated object
     */
    public CTEvent(final Object source, final Object object) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        // Set once here and not changed afterwards, because the setter is private.
        setObject(object);
    }
    
    /**
     * Returns the event causing object.
     * @return event causing object
     */
    public Object getObject() {
        return object;
    }

    private void setObject(final Object object) {
        this.object = object;
    }
}
