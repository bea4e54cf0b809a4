package com.briviza.ops.ct.viewer.note.gui.action;

import com.briviza.ops.ct.domain.note.impl.NoteOriginalImpl;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.viewer.note.gui.DomainModel;
import com.briviza.ops.ct.viewer.note.gui.model.GuiModel;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerLoggerTracer;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import com.briviza.ops.shared.reporting.ILogger;

public class SaveAction extends AbstractNoteAction {

    /**
     * The model of the gui.
     */
    private GuiModel guiModel;

    public SaveAction() {
        super();
    }
    /**
     * Constructor.
     * 
     * @param name
     *            The name of the action.
     */
    public SaveAction(final String name) {
        super(name);
    }

    /**
     * @return the guiModel
     */
    public GuiModel getGuiModel() {
        return guiModel;
    }

    /**
     * @param guiModel
     *            the guiModel to set
     */
    public void setGuiModel(final GuiModel guiModel) {
        this.guiModel = guiModel;
    }

    /**
     * Copies the editor text into a new original note for the current element, adds it to the
     * domain model, then fires the unselected event with that note. The gui model and domain model
     * must be set before this runs.
     */
    @Override
    public void construct(final ActionEvent event) {
        // Note added
        NoteViewerLoggerTracer.getInstance().info("VN6005", null);
        // The document of the text area
        final Document textDocument = getGuiModel().getTextDocument();
        final DomainModel dm = getDomainModel();
        // Gets the current element
        final IElement currentElement = dm.getCurrentElement();
        String textOfNote = null;
        // Gets the text of note
        try {
            // Reads from offset 0 through the current length, so it takes the whole text. If this
            // throws, textOfNote stays null and the note is still created and added with that null
            // text.
            textOfNote = textDocument.getText(0, textDocument.getLength());
        } catch (BadLocationException blex) {
            NoteViewerLoggerTracer.getInstance().error("VN3001", null, null, ILogger.INTERNAL_CONTEXT, blex);
        }
        // Creates an original note
        final NoteOriginalImpl originalNote = new NoteOriginalImpl(currentElement);
        // Sets the text
        originalNote.setText(textOfNote);
        // Add the note in the domain object
        dm.addNote(originalNote);
        // Fires the notes unselected event
        dm.getNoteEmitter().fireNotesUnselected(originalNote);
    }

    @Override
    public void updateGUI() {
        getGuiModelUpdater().updateGui();
    }

}
