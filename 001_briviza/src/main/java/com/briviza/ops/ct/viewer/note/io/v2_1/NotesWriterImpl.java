package com.briviza.ops.ct.viewer.note.io.v2_1;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.domain.note.INoteOriginal;
import com.briviza.ops.ct.viewer.note.io.INotesWriter;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerLoggerTracer;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerResource;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Writes the layout NotesReaderImpl reads: a root notes with version 2.1, and one note per item
 * with a key attribute and the text as a CDATA section.
 */
public class NotesWriterImpl extends AbstractNoteParser implements INotesWriter {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void write(OutputStream os, Collection notes) throws IOException {
		// The whole document is built in memory before anything is written, so a failure while
		// building leaves the stream untouched. Only IOExceptions from writing are wrapped with
		// VN2003.
		Document document = getDocumentBuilder().newDocument();
		document.appendChild(createNotesXMLElement(document, notes));

		// write xml in stream
		try {
			XMLUtils.writeXml(document, os, "UTF-8");
		} catch (IOException e) {
			NoteViewerLoggerTracer.getInstance().bite("VN2003", null, null, ILogger.INTERNAL_CONTEXT, e);
			String errorMessage = NoteViewerResource.getInstance().getMessage("VN2003");
			IOException ioe = new IOException(errorMessage);
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * Returns a XML element <code>notes</code>, representing notes collection.
	 *
	 * @param document xml document,
	 *            <ul>
	 *            <li><code>document</code> must not be <code>null</code>.</li>
	 *            </ul>
	 * @param manualNotes note collection,
	 *            <ul>
	 *            <li><code>manualNotes</code> must not be <code>null</code>.</li>
	 *            </ul>
	 *
	 * @return a XML element <code>notes</code>, representing <code>manualNotes</code>.
	 */
	private Element createNotesXMLElement(Document document, Collection manualNotes) {
		Element docElement = document.createElement(NOTES_TAG_NAME);

		// Always writes VERSION, whatever version the notes were read from.
		docElement.setAttribute(VERSION_ATTRIBUTE_NAME, VERSION);

		// process notes
		Iterator iter = manualNotes.iterator();
		// Output order follows the collection's iterator. A HashSet gives no fixed order.
		while (iter.hasNext()) {
			// Every item must be an INoteOriginal, otherwise a ClassCastException ends the write.
			INoteOriginal note = (INoteOriginal) iter.next();
			docElement.appendChild(createNoteXMLElement(document, note));
		}
		return docElement;
	}

	/**
	 * Returns a XML element <code>note</code>, representing a <code>note</code>.
	 *
	 * @param document xml document,
	 *            <ul>
	 *            <li><code>document</code> must not be <code>null</code>.</li>
	 *            </ul>
	 * @param note note,
	 *            <ul>
	 *            <li><code>note</code> must not be <code>null</code>.</li>
	 *            </ul>
	 *
	 * @return a XML element <code>note</code>, representing <code>note</code>.
	 */
	private Element createNoteXMLElement(Document document, INoteOriginal note) {
		Element noteElement = document.createElement(NOTE_TAG_NAME);
		noteElement.setAttribute(KEY_ATTRIBUTE_NAME, note.getElementKey());
		noteElement.appendChild(createTextXMLElement(document, note));
		return noteElement;
	}

	private CDATASection createTextXMLElement(Document document, INoteOriginal note) {
		// CDATA keeps markup characters in the text unescaped. The reader takes this node back as
		// the note text.
		return document.createCDATASection(note.getText());
	}
}
