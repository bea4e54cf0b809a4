/*
 * Turns a settled, non-empty list selection into an element event. It looks up the lowest selected
 * index in the model, logs that element and passes it to the emitter's fireElementSelected. The
 * model and the emitter must both be set before any event arrives.
 */
package com.briviza.ops.ct.viewer.element;

import com.briviza.ops.ct.viewer.element.reporting.ElementViewerLoggerTracer;

import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * ElementListSelectionListener notifies the first selected element of the list.
 * 
 */
public class ElementListSelectionListener implements ListSelectionListener
{

    private ListModel model;

    private ElementEmitterImpl elementEmitter;

    public ListModel getModel()
    {
        return model;
    }

    public void setModel(ListModel model)
    {
        this.model = model;
    }

    /**
     * @return elementEmitter
     */
    private ElementEmitterImpl getElementEmitter()
    {
        return elementEmitter;
    }

    /**
     * @param elementEmitter
     *            elementEmitter to set
     */
    public void setElementEmitter(ElementEmitterImpl elementEmitter)
    {
        this.elementEmitter = elementEmitter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void valueChanged(final ListSelectionEvent event)
    {
        // Ignore events while the selection is still adjusting
        if (!event.getValueIsAdjusting())
        {
            // The cast means this listener has to be registered on a ListSelectionModel, because
            // the event source must be one.
            ListSelectionModel lsm = (ListSelectionModel) event.getSource();
            if (!lsm.isSelectionEmpty())
            {
                // With several rows selected, say 2 and 5, only the element at index 2 is
                // reported.
                int index = lsm.getMinSelectionIndex();

                Object object = getModel().getElementAt(index);

                ElementViewerLoggerTracer.getInstance().info("VE6001", new Object[] { object.toString() });
                getElementEmitter().fireElementSelected(object);
            }
        }
    }

}
