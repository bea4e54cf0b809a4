package com.briviza.ops.ct.viewer.note.io.v2_1;

import com.briviza.ops.ct.viewer.note.reporting.NoteViewerLoggerTracer;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerResource;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import com.briviza.ops.shared.reporting.ILogger;

/* package */abstract class AbstractNoteParser {
	/** xml parsing version (version 2.1). */
	public static final String VERSION = "2.1";

	/** <code>note</code> tag name. */
	protected static final String NOTE_TAG_NAME = "note";

	/** <code>notes</code> tag name. */
	protected static final String NOTES_TAG_NAME = "notes";

	/** <code>version</code> attribute name. */
	protected static final String VERSION_ATTRIBUTE_NAME = "version";

	/** <code>key</code> attribute name. */
	protected static final String KEY_ATTRIBUTE_NAME = "key";

	/** The document builder. */
	private DocumentBuilder documentBuilder;

	/**
	 * Returns the document builder.
	 *
	 * @return the document builder.
	 */
	protected DocumentBuilder getDocumentBuilder() {
		// The builder is created on first use and then reused for every parse and newDocument call
		// on this instance. A failed creation is not stored, so the next call tries again.
		if (documentBuilder == null) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setIgnoringComments(true);
				dbf.setIgnoringElementContentWhitespace(true);
				// do not resolve external entities
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// Entity references are kept as reference nodes rather than replaced by their
				// text.
				dbf.setExpandEntityReferences(false);
				documentBuilder = dbf.newDocumentBuilder();
			} catch (Exception e) {
				// Any factory or feature error is logged and rethrown unchecked, so callers get a
				// RuntimeException, not an IOException.
				NoteViewerLoggerTracer.getInstance().error("VN3003", null, null, ILogger.INTERNAL_CONTEXT, e);
				String errorMessage = NoteViewerResource.getInstance().getMessage("VN3003");
				throw new RuntimeException(errorMessage, e);
			}
		}
		return documentBuilder;
	}

	/**
	 * Constructor is not public.
	 */
	protected AbstractNoteParser() {
	}
}
