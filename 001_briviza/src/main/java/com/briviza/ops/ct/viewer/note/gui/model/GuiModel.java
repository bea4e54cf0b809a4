/*
 * Holds one PlainDocument as the shared text store for the note editor: the view's text area is
 * built on it, and the save action reads its full text from it. The document is created once in
 * the constructor and cannot be swapped, since its setter is private. clear and setText both act
 * on the whole range, and any BadLocationException is logged as VN3002 rather than thrown.
 */
package com.briviza.ops.ct.viewer.note.gui.model;

import com.briviza.ops.ct.viewer.note.reporting.NoteViewerLoggerTracer;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import com.briviza.ops.shared.reporting.ILogger;

public class GuiModel {
    
    private AbstractDocument textDocument;
    
    public GuiModel() {
        setTextDocument(new PlainDocument());
    }
    
    
    /**
     * @return the textDocument
     */
    public AbstractDocument getTextDocument() {
        return textDocument;
    }

    
    /**
     * @param textDocument the textDocument to set
     */
    private void setTextDocument(final AbstractDocument textDocument) {
        this.textDocument = textDocument;
    }


    /**
     * remove the texts content
     */
    public void clear() {
        final Document textDocument = getTextDocument();        
        try {
            textDocument.remove(0, textDocument.getLength());
        } catch (BadLocationException e) {         
            NoteViewerLoggerTracer.getInstance().error(
                    "VN3002", null, null, ILogger.INTERNAL_CONTEXT, e);
        }
    }


    /**
     * set the new textContent displayed in the editor
     * @param text
     */
    public void setText(final String text) {
        try {
            final AbstractDocument textDocument = getTextDocument();
            // With null attributes the new text replaces everything; a null or empty text just
            // leaves the document empty.
            textDocument.replace(0, textDocument.getLength(), text, null);
        } catch (BadLocationException e) {         
            NoteViewerLoggerTracer.getInstance().error(
                    "VN3002", null, null, ILogger.INTERNAL_CONTEXT, e);
        }
    }
}
