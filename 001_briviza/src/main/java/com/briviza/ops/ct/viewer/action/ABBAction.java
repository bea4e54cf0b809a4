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
 * we can activate or deactivate ABB.
 * 
 */
public class ABBAction extends CtAbstractAction
{
	private static final String	ABB_ACTION			= "ABBAction";
	
	private ButtonModel				    model;
	
	private IViewer		 				viewer;


	/**
	 * Constructor.
	 */
	public ABBAction()
	{
		// Only this constructor sets the action command key; the named constructor leaves it
		// unset.
		putValue( Action.ACTION_COMMAND_KEY, ABB_ACTION );
	}

	/**
	 * Constructor.
	 */
	public ABBAction(String name)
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
     * Turns ABB on or off to match the toggle state. Nothing happens unless the viewer is an
     * FSHTMLViewer. The model must be a JToggleButton.ToggleButtonModel, or the cast fails and is
     * only logged.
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
                    fshtmlviewer.activateABB();
                }
                else
                {
                    fshtmlviewer.deactivateABB();
                }
                // The resize runs after both branches.
                getViewer().resize();
            }
        }
        catch (Exception e)
        {
            // Failures are logged under VW7001 and not rethrown.
            CtViewerLoggerTracer.getInstance().bite("VW7001", null, null, ILogger.INTERNAL_CONTEXT, e);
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
