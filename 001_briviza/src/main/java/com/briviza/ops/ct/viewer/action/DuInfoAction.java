package com.briviza.ops.ct.viewer.action;

import com.briviza.ops.ct.thread.action.CtAbstractAction;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.reporting.CtViewerLoggerTracer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * When this action occurs, and after the FSHtmlViewer has been set,
 * we can show or hide the DU information.
 * 
 */
public class DuInfoAction extends CtAbstractAction
{
	private static final String	DU_INFO_ACTION			= "DuInfoAction";
	
	private ButtonModel				    model;
	
	private IViewer		 				viewer;


	/**
	 * Constructor.
	 */
	public DuInfoAction()
	{
		// Only this constructor sets the action command key.
		putValue( Action.ACTION_COMMAND_KEY, DU_INFO_ACTION );
	}

	/**
	 * Constructor.
	 */
	public DuInfoAction(String name)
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
     * Shows or hides the DU information to match the toggle state. This only happens when the
     * viewer is an FSHTMLViewer. The model must be a JToggleButton.ToggleButtonModel.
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
                    // Show logs VW6007 and hide logs VW6002.
                    CtViewerLoggerTracer.getInstance().info("VW6007", null);
                    fshtmlviewer.showDuInfo();
                }
                else
                {
                    CtViewerLoggerTracer.getInstance().info("VW6002", null);
                    fshtmlviewer.hideDuInfo();
                }
                // The resize runs after both branches.
                getViewer().resize();
            }
        }
        catch (Exception e)
        {
            // Failures are logged under VW2002, a code shared with CRMAction and
            // RevisionMarksAction.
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
	 * @param viewer the viewer to set
	 */
	public void setViewer( IViewer viewer )
	{
		this.viewer = viewer;
	}
	
	
	
}
