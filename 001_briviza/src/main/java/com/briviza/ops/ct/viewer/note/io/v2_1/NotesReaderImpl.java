package com.briviza.ops.ct.viewer.note.io.v2_1;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.domain.note.INoteOriginal;
import com.briviza.ops.ct.domain.note.impl.NoteOriginalImpl;
import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.viewer.note.io.INotesReader;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerLoggerTracer;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerResource;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Reads a root element notes with a version attribute and note children, each with a key attribute
 * and its text as the first character data child. The result is a HashSet, so notes that are equal
 * collapse into one.
 */
public class NotesReaderImpl extends AbstractNoteParser implements INotesReader {
	/** The ctService. */
	private ICtService ctService;

	/**
	 * @return the ctService.
	 */
	private ICtService getCtService() {
		return ctService;
	}

	/**
	 * Sets the ctService.
	 * @param ctService The ctService to set.
	 */
	@Override
	public void setCtService(ICtService ctService) {
		this.ctService = ctService;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection read(InputStream is) throws IOException {
		Collection notes = new HashSet();
		try {
			// reading xml stream
			Document document = getDocumentBuilder().parse(is);

			// parsing document
			Element docElement = document.getDocumentElement();
			// Any failure, checked or not, is rethrown as an IOException with the VN2002 message
			// and the original as cause.
			notes = readNotes(docElement);
		} catch (Exception e) {
			NoteViewerLoggerTracer.getInstance().bite("VN2002", null, null, ILogger.INTERNAL_CONTEXT, e);
			String errorMessage = NoteViewerResource.getInstance().getMessage("VN2002");
			IOException ioe = new IOException(errorMessage);
			ioe.initCause(e);
			throw ioe;
		}
		return notes;
	}

	/**
	 * Reads a note from xml element <code>notes</code>. <code>notes</code> xml child should be <code>note</code>.
	 *
	 * @param notesElement xml element,
	 *            <ul>
	 *            <li><code>notesElement</code> must not be <code>null</code>,</li>
	 *            <li><code>notesElement</code> must be a <code>notes</code>.</li>
	 *            </ul>
	 *
	 * @return a collection of notes (never <code>null</code>).
	 *
	 * @exception IOException
	 *                if stream cannot be read.
	 */
	private Collection readNotes(Element notesElement) throws IOException {
		// This check runs outside the try below, so anything it throws gets no element path here;
		// read() still wraps it.
		XmlIoUtils.checkTagName(NOTES_TAG_NAME, notesElement.getNodeName());
		Collection noteCollection = new HashSet();
		try {
			String versionAttr = notesElement.getAttribute(VERSION_ATTRIBUTE_NAME);
			// DOM returns an empty string for an absent attribute. Nothing here compares the value
			// with VERSION.
			XmlIoUtils.checkAttribute(VERSION_ATTRIBUTE_NAME, versionAttr);

			// extracting notes
			NodeList notesNodes = notesElement.getChildNodes();
			for (int i = 0; i < notesNodes.getLength(); i++) {
				Node node = notesNodes.item(i);
				// Only element children are read. Text nodes between notes are skipped, and any
				// element, whatever its name, is read as a note.
				if (node instanceof Element) {
					INoteOriginal note = readNoteNotes((Element) node);
					// readNoteNotes always returns a note, so this check drops nothing.
					if (note != null) {
						noteCollection.add(note);
					}
				}
			}
		} catch (IOException e) {
			// Only IOExceptions reach this point. They are rethrown with the path of the notes
			// element in the message.
			String elementPath = getElementPath(notesElement);
			NoteViewerLoggerTracer.getInstance().bite("VN2009", null, new Object[] { elementPath }, ILogger.INTERNAL_CONTEXT, e);
			String errorMessage = NoteViewerResource.getInstance().getMessage("VN2009", new Object[] { elementPath });
			IOException ioe = new IOException(errorMessage);
			ioe.initCause(e);
			throw ioe;
		}
		return noteCollection;
	}

	/**
	 * Reads a note from xml element <code>noteElement</code>.
	 *
	 * @param noteElement xml element,
	 *            <ul>
	 *            <li><code>noteElement</code> must not be <code>null</code>,</li>
	 *            <li><code>noteElement</code> must be a <code>note</code>.</li>
	 *            </ul>
	 *
	 * @return an noteOriginal notes (never <code>null</code>).
	 */
	private INoteOriginal readNoteNotes(Element noteElement) {
		NoteOriginalImpl note = null;
		String elementKey = noteElement.getAttribute(KEY_ATTRIBUTE_NAME);
		// setCtService must have been called before reading, because the service is used for every
		// note.
		IElement element = getCtService().getElement(elementKey);
		// Use the manual element when it exists, the key otherwise.
		if (element == null) {
			// A key with no manual element still yields a note, built from the key alone.
			note = new NoteOriginalImpl(elementKey);
		} else {
			note = new NoteOriginalImpl(element);
		}
		// The text may be null when the note has no character data child, and it is stored as is.
		String text = readDataElementXMLElement(noteElement);
		note.setText(text);
		return note;
	}

	/**
	 * Reads a data element from xml element <code>dataElement</code>.
	 *
	 * @param dataElement xml element,
	 *            <ul>
	 *            <li><code>dataElement</code> must not be <code>null</code>.</li>
	 *            </ul>
	 *
	 * @return the text of the first character data child that is not blank (of the first one when
	 *         all are blank), or <code>null</code>.
	 */
	private String readDataElementXMLElement(Element dataElement) {
		String text = null;
		NodeList nodes = dataElement.getChildNodes();
		// loop on all child nodes
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);

			// Extract the CDATA
			if (node instanceof CharacterData) {
				String data = ((CharacterData) node).getData();
				if (text == null || data.trim().length() > 0) {
					text = data;
				}
				if (data.trim().length() > 0) {
					break;
				}
			}
		}
		return text;
	}

	/**
	 * Returns the element path.
	 *
	 * @param currentElement current element.
	 *
	 * @return the element path.
	 */
	private String getElementPath(Element currentElement) {
		// Builds an XPath-like path by recursing up to the root. The key attribute is read on
		// every level. For example, a note with key A1 under the root gives
		// /notes[@key=]/note[@key=A1], where the empty value is what DOM returns for an absent
		// attribute. Every parent that is not the document must be an Element.
		String elementPath = "";
		String pathPattern;

		String parentPath = null;

		// element name
		String elementName = currentElement.getNodeName();

		// attribute name
		String attributeName = "key";
		String attributeValue = currentElement.getAttribute(attributeName);

		Node parent = currentElement.getParentNode();

		// parent is not the document
		if (!(parent instanceof Document)) {
			pathPattern = "{3}/{0}[@{1}={2}]";
			parentPath = getElementPath((Element) parent);
		} else {
			pathPattern = "/{0}[@{1}={2}]";
			parentPath = null;
		}

		Object[] objs = { elementName, attributeName, attributeValue, parentPath };

		MessageFormat format = new MessageFormat(pathPattern);

		elementPath = format.format(objs);

		return elementPath;
	}
}
