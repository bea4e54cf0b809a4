/*
 * Turns the item selected in the inherited combo box model into a DU reference event when the
 * action runs. construct reads the selection and, when it is a dispatch assessment, logs its title
 * and passes its key to every registered DU-reference listener; any other selection, null
 * included, does nothing.
 */
package com.briviza.ops.ct.viewer.action;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.viewer.api.document.duref.DuRefViewerEvent;
import com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerListener;
import com.briviza.ops.ct.viewer.reporting.CtViewerLoggerTracer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

public class AssociatedEcamAction extends AbstractInternalReferenceAction implements IDuRefViewerEmitter
{
    private static final String ASSOCIATED_ECAM_ACTION    = "AssociatedEcamAction";

    /**
     * Constructor.
     */
    public AssociatedEcamAction()
    {
        putValue( Action.ACTION_COMMAND_KEY, ASSOCIATED_ECAM_ACTION );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void construct( ActionEvent evt )
    {
        // The combo model from the base class must have been set, since getModel is dereferenced
        // directly.
        Object selectedValue = getModel().getSelectedItem();
        if (selectedValue != null && ( selectedValue instanceof IDispatchAssessment ))
        {
            IDispatchAssessment dispatchAssessment = (IDispatchAssessment) selectedValue;
            CtViewerLoggerTracer.getInstance().info( "VW6006", new Object[] { dispatchAssessment.getTitle() } );
            // The event carries only the assessment's key, with null as the third argument; the
            // internal-reference listeners of the base class are not notified here.
            fireExternalReferenceSelected( new DuRefViewerEvent( this, dispatchAssessment.getKey(), null ) );
        }
    }

  


    /**
     * Kept apart from the inherited refIntListeners list; only this list is used by construct.
     */
    private final List duRefListeners = new ArrayList();

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerEmitter#addDuRefViewerListener(com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerListener)
     */
    public void addDuRefViewerListener( IDuRefViewerListener l )
    {
        duRefListeners.add( l );
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerEmitter#removeDuRefViewerListener(com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerListener)
     */
    public void removeDuRefViewerListener( IDuRefViewerListener l )
    {
        duRefListeners.remove( l );
    }

    /**
     * Notifies the DU reference listeners.
     */
    public void fireExternalReferenceSelected( DuRefViewerEvent evt )
    {
        // Listeners run in registration order, and a listener registered twice is called once per
        // entry.
        for (Iterator iterator = duRefListeners.iterator(); iterator.hasNext(); )
        {
            ( (IDuRefViewerListener) iterator.next() ).view( evt );
        }
    }
}
