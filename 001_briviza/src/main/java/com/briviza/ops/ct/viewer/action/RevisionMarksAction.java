package com.briviza.ops.ct.viewer.action;

import com.briviza.ops.ct.thread.action.CtAbstractAction;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.element.ElementViewer;
import com.briviza.ops.ct.viewer.reporting.CtViewerLoggerTracer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * When this action occurs, and after the FSHtmlViewer has been set,
 * we can show or hide the revision marks.
 * 
 */
public class RevisionMarksAction extends CtAbstractAction
{
	private static final String	REVISION_MARKS_ACTION			= "RevMarksAction";
	
	private ButtonModel				    model;
	
	private IViewer		 				viewer;
	/**
	 * Gets the same toggle state as the main viewer. Either viewer may be left unset.
	 */
	private IViewer                     elementViewer;


	/**
	 * Constructor.
	 */
	public RevisionMarksAction()
	{
		// Only this constructor sets the action command key.
		putValue( Action.ACTION_COMMAND_KEY, REVISION_MARKS_ACTION );
	}

	/**
	 * Constructor.
	 */
	public RevisionMarksAction(String name)
	{
		super(name);
	}

	/**
	 * Returns the model.
	 * @return the model
	 */
	public ButtonModel getModel()
	{
		return model;
	}

	/**
	 * Sets the model.
	 * @param model the model to set
	 */
	public void setModel( ButtonModel model )
	{
		this.model = model;
	}

    /**
     * Applies the toggle state to the main viewer, then to the element viewer. Each is applied
     * only if set and of the expected type, and the model must be a
     * JToggleButton.ToggleButtonModel.
     */
    public void actionPerformedWithoutWaitCursor( ActionEvent evt )
    {
        try
        {
            if (getViewer() != null && getViewer() instanceof FSHTMLViewer)
            {
                FSHTMLViewer fshtmlviewer = (FSHTMLViewer) getViewer();
                if (((JToggleButton.ToggleButtonModel)(this.getModel())).isSelected())
                {
                    // All four branches log VW6009, showing and hiding alike.
                    CtViewerLoggerTracer.getInstance().info("VW6009", null);
                    fshtmlviewer.showRevisionMarks();
                }
                else
                {
                    CtViewerLoggerTracer.getInstance().info("VW6009", null);
                    fshtmlviewer.hideRevisionMarks();
                }
                // Only the main viewer is resized; the element viewer is not.
                getViewer().resize();
            }
            // Also runs when the main viewer was skipped. An exception in the main block skips
            // this too, since both share one try.
            if (getElementViewer() != null && getElementViewer() instanceof ElementViewer)
            {
                ElementViewer elementviewer = (ElementViewer) getElementViewer();
                if (((JToggleButton.ToggleButtonModel)(this.getModel())).isSelected())
                {
                    CtViewerLoggerTracer.getInstance().info("VW6009", null);
                    elementviewer.showRevisionMarks();
                }
                else
                {
                    CtViewerLoggerTracer.getInstance().info("VW6009", null);
                    elementviewer.hideRevisionMarks();
                }
            }
        }
        catch (Exception e)
        {
            // Failures are logged under VW2002, a code shared with CRMAction and DuInfoAction.
            CtViewerLoggerTracer.getInstance().bite("VW2002", null, null, ILogger.INTERNAL_CONTEXT, e);
        }
    }

	


	/**
	 * Returns the viewer.
	 * @return the viewer
	 */
	public IViewer getViewer()
	{
		return viewer;
	}

	/**
	 * Sets the viewer.
	 * 
	 */
	public void setViewer( IViewer viewer )
	{
		this.viewer = viewer;
	}	
	
    /**
     * Returns the element viewer.
     * 
     * @return the element viewer
     */
    public IViewer getElementViewer() {
        return elementViewer;
    }

    /**
     * Sets the element viewer.
     * 
     * @param elementViewer the element viewer to set
     */
    public void setElementViewer(IViewer elementViewer) {
        this.elementViewer = elementViewer;
    }
}
