/*
 * Keeps a combo box model that subclasses read their selection from, and a list of
 * internal-reference listeners that it notifies in turn. Listeners are registered through add and
 * remove, and fireInternalReferenceSelected hands one event to each of them.
 */
package com.briviza.ops.ct.viewer.action;

import com.briviza.ops.ct.thread.action.CtAbstractLongTreatmentAction;
import com.briviza.ops.ct.viewer.api.document.refint.IRefIntViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.refint.IRefIntViewerListener;
import com.briviza.ops.ct.viewer.api.document.refint.RefIntViewerEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;

/**
 * Base action holding a ComboBoxModel and notifying the internal reference
 * listeners.
 * 
 */
abstract public class AbstractInternalReferenceAction extends CtAbstractLongTreatmentAction implements IRefIntViewerEmitter
{
    /**
     * Stays null until setModel is called, and a subclass must set it before reading the selection
     * from it.
     */
    private ComboBoxModel	comboModel;

    public ComboBoxModel getModel()
    {
        return comboModel;
    }

    public void setModel( ComboBoxModel comboBoxModel )
    {
        this.comboModel = comboBoxModel;
    }

    @Override
    public void updateGUI()
    {
    }

    /**
     * Protected so subclasses can reach it; duplicates are kept, and remove drops only the first
     * match.
     */
    protected List refIntListeners = new ArrayList();
    


    /*
     * (non-Javadoc)
     * @see com.briviza.ops.ct.viewer.api.document.refint.IRefIntViewerEmitter#addRefIntViewerListener(com.briviza.ops.ct.viewer.api.document.refint.IRefIntViewerListener)
     */
    public void addRefIntViewerListener( IRefIntViewerListener l )
    {
        refIntListeners.add( l );
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.ct.viewer.api.document.refint.IRefIntViewerEmitter#removeRefIntViewerListener(com.briviza.ops.ct.viewer.api.document.refint.IRefIntViewerListener)
     */
    public void removeRefIntViewerListener( IRefIntViewerListener l )
    {
        refIntListeners.remove( l );
    }


    /**
     * Notifies the internal reference listeners.
     */
    public void fireInternalReferenceSelected(RefIntViewerEvent evt)
    {
        // Listeners are called in the order they were added, on the caller's thread; a listener
        // that adds or removes one during the loop makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for (Iterator iterator = refIntListeners.iterator(); iterator.hasNext();)
            {
                ( (IRefIntViewerListener) iterator.next() ).view( evt );
            }
    }
    
    

}
