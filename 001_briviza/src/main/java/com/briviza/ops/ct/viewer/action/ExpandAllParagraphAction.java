package com.briviza.ops.ct.viewer.action;

import com.briviza.ops.ct.thread.action.CtAbstractAction;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.reporting.CtViewerLoggerTracer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ButtonModel;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Action for expanding all paragraph.
 */
public class ExpandAllParagraphAction extends CtAbstractAction
{

	private static final String	EXPAND_ALL_PARAGRAPH_ACTION	= "ExpandAllParagraphAction";
	private ButtonModel				model;
	private IViewer		viewer;

	/**
	 * Default constructor.
	 */
	public ExpandAllParagraphAction()
	{
		putValue( Action.ACTION_COMMAND_KEY, EXPAND_ALL_PARAGRAPH_ACTION );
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
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformedWithoutWaitCursor( ActionEvent evt )
	{
		// This is logged before the try, so it appears on every call, including when nothing is
		// expanded.
		CtViewerLoggerTracer.getInstance().info( "VW6003", null);		try
		{
			// instanceof is false for null, so an unset viewer does nothing.
			if (getViewer() instanceof FSHTMLViewer)
			{
				FSHTMLViewer fshtmlviewer = (FSHTMLViewer) getViewer();
				fshtmlviewer.expandAllParagrah();
				// The expanded state is recorded only after expanding succeeds.
				// CollapseAllParagraphAction sets it back to false.
				fshtmlviewer.setExpand(true);
			}
		}
		catch( Exception e )
		{
			// Failures are logged under VW2003 and not rethrown.
			CtViewerLoggerTracer.getInstance().bite("VW2003", null, null, ILogger.INTERNAL_CONTEXT, e);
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
