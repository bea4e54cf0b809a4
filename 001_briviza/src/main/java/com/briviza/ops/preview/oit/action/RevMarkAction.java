package com.briviza.ops.preview.oit.action;

import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.action.RevisionMarksAction;
import com.briviza.ops.preview.oit.IOITPreview;

import java.awt.event.ActionEvent;

/**
 * Revision marks toggle that also refreshes the preview after acting.
 */
public class RevMarkAction extends RevisionMarksAction {
    /**
     * serial version id.
     */
    private static final long serialVersionUID = -3945928098882960824L;

    /**
     * the preview.
     */
    private final IOITPreview oitPreview;

    /**
     * Revision Marks Action constructor.
     * 
     * @param preview
     *            the {@link IOITPreview}
     * @param viewer
     *            the {@link ICTViewer}.
     */
    public RevMarkAction(IOITPreview preview, ICTViewer viewer) {
        super();
        oitPreview = preview;
        // The viewer's revision marks action must be a RevisionMarksAction, else a
        // ClassCastException is thrown.
        setViewer(((RevisionMarksAction) viewer.getRevisionMarksAction()).getViewer());
        setModel(((RevisionMarksAction) viewer.getRevisionMarksAction()).getModel());

    }

    @Override
    public void actionPerformed(ActionEvent event) {
        actionPerformedWithoutWaitCursor(event);
        // Refresh comes after the call, so the preview shows the resulting revision mark state.
        oitPreview.refreshViewer();
    }

}
