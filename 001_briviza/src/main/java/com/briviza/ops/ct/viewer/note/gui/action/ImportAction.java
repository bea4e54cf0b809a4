/*
 * Lets the user pick a notes file, loads it with the note service, merges the result into the
 * domain model and refreshes the GUI. Cancelling, an empty selection or a null load result changes
 * nothing. An IO failure is only logged and shows no message to the user.
 */
package com.briviza.ops.ct.viewer.note.gui.action;

import com.briviza.ops.ct.viewer.note.reporting.NoteViewerLoggerTracer;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JFileChooser;
import com.briviza.ops.shared.reporting.ILogger;

public class ImportAction extends AbstractNoteServiceAction
{

    public ImportAction() {
		super();
	}

	public ImportAction(String name) {
		super(name);
	}

	/*
     * (non-Javadoc)
     * @see com.briviza.ops.ct.thread.action.CtAbstractLongTreatmentAction#construct(java.awt.event.ActionEvent)
     */
    @Override
    public void construct(ActionEvent e) 
    {        
        NoteViewerLoggerTracer.getInstance().info("VN6003",null);
        final JFileChooser chooser = getFileChooser("Notes Import");
        
        int result = chooser.showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow());
        
        // An empty selection is logged like a cancel; a selection alone does not import, because
        // the dialog result must also be approve.
        File theFile = chooser.getSelectedFile();
        if (theFile == null)
        {
            NoteViewerLoggerTracer.getInstance().info("VN6006",null);
        }
        else
        {
	        try
	        {
	            if (result == JFileChooser.APPROVE_OPTION)
	            {
	                NoteViewerLoggerTracer.getInstance().info("VN6004",new Object[]{theFile});
	    	        Collection notes = getNoteService().loadNotes(theFile);
	    	        if (notes != null)
	    	        {
	    	            // addNotes may show the replace-or-merge dialog before the GUI is
	    	            // refreshed for the current element.
	    	            getDomainModel().addNotes(notes);
	    	            getGuiModelUpdater().updateGui();
	    	        }
	            }
	            else
	            {
	                NoteViewerLoggerTracer.getInstance().info("VN6006",null);
	            }
	        }
	        catch (IOException ioe)
	        {
		        NoteViewerLoggerTracer.getInstance().bite(
		                 "VN2007",
		                 null,
		                 new Object[] { theFile.getName() },
		                 ILogger.INTERNAL_CONTEXT,
		                 ioe);
	        }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.ct.thread.action.CtAbstractLongTreatmentAction#updateGUI()
     */
    @Override
    public void updateGUI() 
    {
    }
}
