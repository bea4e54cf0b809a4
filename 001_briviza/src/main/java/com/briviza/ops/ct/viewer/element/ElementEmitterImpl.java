package com.briviza.ops.ct.viewer.element;

import com.briviza.ops.ct.viewer.api.element.ElementEvent;
import com.briviza.ops.ct.viewer.api.element.IElementEmitter;
import com.briviza.ops.ct.viewer.api.element.IElementListener;

import javax.swing.event.EventListenerList;

/**
 * Sends element selection and repaint notifications to the registered IElementListeners.
 */
public class ElementEmitterImpl implements IElementEmitter
{

    /**
     * Both add and remove use IElementListener.class as the key, so a listener registered under
     * another class is never notified here.
     */
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * {@inheritDoc}
     */
    @Override
    public void addElementListener(final IElementListener listener)
    {
        // Adding the same listener twice registers it twice, and it is then notified twice per
        // event.
        getListenerList().add(IElementListener.class, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeElementListener(final IElementListener listener)
    {
        getListenerList().remove(IElementListener.class, listener);
    }

    /**
     * Returns the listener list.
     * 
     * @return the listener list for this sender.
     */
    public EventListenerList getListenerList()
    {
        return listenerList;
    }

    /**
     * getListeners returns a fresh array, so a listener that adds or removes listeners during the
     * loop does not change this round of notifications.
     */
    public void fireElementSelected(final Object elementObject)
    {
        // Guaranteed to return a non-null array
        final Object[] listeners = getListenerList().getListeners(IElementListener.class);

        // One event object is built and shared by every listener in this round.
        final ElementEvent elementEvent = new ElementEvent(this, elementObject);

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 1; i >= 0; i--)
        {
            ((IElementListener) listeners[i]).elementSelected(elementEvent);
        }
    }

    /**
     * Listeners are called in reverse order of registration, as in fireElementSelected.
     */
    public void fireElementRepaint()
    {
        // Guaranteed to return a non-null array
        final Object[] listeners = getListenerList().getListeners(IElementListener.class);

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 1; i >= 0; i--)
        {
            ((IElementListener) listeners[i]).repaintElement();
        }
    }

}
