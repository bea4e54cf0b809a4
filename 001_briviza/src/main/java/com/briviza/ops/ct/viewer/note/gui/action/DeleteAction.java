/*
 * Deletes the note of the current element, then tells listeners that nothing is selected;
 * updateGUI afterwards refreshes the view from the domain model.
 */
package com.briviza.ops.ct.viewer.note.gui.action;

import com.briviza.ops.ct.domain.note.INoteOriginal;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerLoggerTracer;

import java.awt.event.ActionEvent;

public class DeleteAction extends AbstractNoteAction {

	public DeleteAction() {
		super();
	}

	public DeleteAction(String name) {
		super(name);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.ct.thread.action.CtAbstractLongTreatmentAction#construct(java.awt.event.ActionEvent)
	 */
	@Override
	public void construct(ActionEvent e) {
		NoteViewerLoggerTracer.getInstance().info("VN6001", null);

		// Read before deleting, since after removal the current element no longer maps to a note;
		// it is null if the element had no note.
		INoteOriginal curr = getDomainModel().getCurrentNote();
		getDomainModel().deleteCurrentElement();
		getDomainModel().getNoteEmitter().fireNotesUnselected(curr);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.ct.thread.action.CtAbstractLongTreatmentAction#updateGUI()
	 */
	@Override
	public void updateGUI() {
		getGuiModelUpdater().updateGui();
	}
}
