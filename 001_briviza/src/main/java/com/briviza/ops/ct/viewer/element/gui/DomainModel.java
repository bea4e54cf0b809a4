package com.briviza.ops.ct.viewer.element.gui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Holds the current element and announces each change to listeners registered for
 * ELEMENT_PROPERTY.
 */
public class DomainModel
{

    // Properties
    public static final String ELEMENT_PROPERTY = "element"; //$NON-NLS-1$

    /** element Object. */
    private Object elementObject;

    /** The property change support. */
    private PropertyChangeSupport propertyChangeSupport;

    /**
     * Creates a new DomainModel object.
     */
    public DomainModel()
    {
        // Created once here with this model as the event source; the setter is private, so
        // registered listeners are kept for the model's lifetime.
        setPropertyChangeSupport(new PropertyChangeSupport(this));
    }

    public Object getElementObject()
    {
        return elementObject;
    }

    /**
     * Changes the current element.
     * 
     * @param elementObject
     *            the element to set
     */
    public void setElementObject(Object elementObject)
    {
        // The field is set before firing so that listeners calling getElementObject see the new
        // element.
        this.elementObject = elementObject;
        // Because the old value is passed as null, every call fires an event, even when the same
        // element is set again or the new element is null.
        getPropertyChangeSupport().firePropertyChange(ELEMENT_PROPERTY, null, this.elementObject);
    }

    /**
     * Gets the property change support.
     * 
     * @return the propertyChangeSupport
     */
    public PropertyChangeSupport getPropertyChangeSupport()
    {
        return propertyChangeSupport;
    }

    /**
     * Sets the property change support.
     * 
     * @param propertyChangeSupport
     *            the propertyChangeSupport to set
     */
    private void setPropertyChangeSupport(final PropertyChangeSupport propertyChangeSupport)
    {
        this.propertyChangeSupport = propertyChangeSupport;
    }

    /**
     * Adds the given property change listener to this model.
     * 
     * @param propertyName
     *            the property name for which the listener listens to
     * @param listener
     *            the listener to add
     */
    public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener)
    {
        // A listener added with a name only receives events for that name; pass ELEMENT_PROPERTY
        // to hear element changes.
        getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Removes the given property change listener from this model.
     * 
     * @param propertyName
     *            the property name for which the listener listens to
     * @param listener
     *            the listener to remove
     */
    public void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener)
    {
        // Use the same property name as when adding, otherwise the listener stays registered.
        getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
    }
}
