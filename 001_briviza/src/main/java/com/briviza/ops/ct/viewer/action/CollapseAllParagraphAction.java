package com.briviza.ops.ct.viewer.action;

import com.briviza.ops.ct.thread.action.CtAbstractAction;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.reporting.CtViewerLoggerTracer;
import com.briviza.ops.ct.viewer.reporting.CtViewerResource;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ButtonModel;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Action for collapsing all paragraph.
 */
public class CollapseAllParagraphAction extends CtAbstractAction
{

	private static final String	COLLAPSE_ALL_PARAGRAPH_ACTION	= "CollapseAllParagraphAction";
	private ButtonModel				model;
	private IViewer		viewer;

	/**
	 * Default constructor.
	 */
	public CollapseAllParagraphAction()
	{
		putValue( Action.ACTION_COMMAND_KEY, COLLAPSE_ALL_PARAGRAPH_ACTION );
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
		// The message is logged before the try. It is logged on every call, even when
		// the viewer is unset or collapsing fails.
		CtViewerLoggerTracer.getInstance().info( "VW6001", null);

		try
		{
			IViewer currentViewer = getViewer();
			// instanceof is false for null, so an unset viewer does nothing.
			if (currentViewer instanceof FSHTMLViewer)
			{
				FSHTMLViewer fshtmlviewer = (FSHTMLViewer) currentViewer;
				fshtmlviewer.collapseAllParagrah();
				// The collapsed state is recorded only after the collapse succeeds.
				// ExpandAllParagraphAction sets it back to true.
				fshtmlviewer.setExpand(false);
			}
		}
		catch( Exception e )
		{
			String msgFmtied = CtViewerResource.getInstance().getMessage( "VW2001" );
			// Failures are logged under VW2001 and not rethrown.
			CtViewerLoggerTracer.getInstance().bite( "VW2001", null, null, ILogger.INTERNAL_CONTEXT, e);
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
