package com.briviza.ops.ct.viewer.note.service.impl;

import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.viewer.note.dao.INoteDao;
import com.briviza.ops.ct.viewer.note.io.INotesWriter;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerLoggerTracer;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerResource;
import com.briviza.ops.ct.viewer.note.service.INoteService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Implémentation de l'interface qui définit toutes les opérations sur les notes.
 */
public class NoteServiceImpl implements INoteService {
	/** The noteDao. */
	private INoteDao noteDao;

	/**
	 * Gets the noteDao.
	 *
	 * @return The noteDao.
	 */
	public INoteDao getNoteDao() {
		return noteDao;
	}

	/**
	 * Sets the noteDao.
	 *
	 * @param noteDao The noteDao to set.
	 */
	public void setNoteDao(INoteDao noteDao) {
		this.noteDao = noteDao;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection loadNotes(File file) throws IOException {
		ClasspathStreamSource streamSource = null;
		Collection notes = null;
		// A missing file is reported as a FileNotFoundException carrying the file name, never as
		// an empty collection.
		if (file.exists()) {
			streamSource = new ClasspathStreamSource(file.getAbsolutePath());
			notes = getNoteDao().getNotes(streamSource);
		} else {
			NoteViewerLoggerTracer.getInstance().bite("VN2004", null, new Object[] { file.getName() }, ILogger.INTERNAL_CONTEXT, null);
			String errorMessage = NoteViewerResource.getInstance().getMessage("VN2004",
					new Object[] { file.getName() });
			FileNotFoundException fnfe = new FileNotFoundException(errorMessage);
			throw fnfe;
		}
		return notes;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveNotes(Collection notes, File file) throws IOException {
		// Opening truncates the file, and an open failure propagates as IOException. A later
		// failure while writing is logged and rethrown as IOException, as the file may be left
		// empty or partial.
		FileOutputStream os = new FileOutputStream(file);
		try {
			getNotesWriter().write(os, notes);
		} catch (Exception e) {
			NoteViewerLoggerTracer.getInstance().bite("VN2003", null, null, ILogger.INTERNAL_CONTEXT, e);
			throw new IOException(NoteViewerResource.getInstance().getMessage("VN2003"), e);
		} finally {
			// The stream is closed in every case, and errors on close are ignored.
			IOUtils.closeQuietly(os);
		}
	}

	/** The notesWriter. */
	private INotesWriter notesWriter;

	/**
	 * Returns the notesWriter.
	 *
	 * @return the notesWriter.
	 */
	public INotesWriter getNotesWriter() {
		return notesWriter;
	}

	/**
	 * Sets the notesWriter.
	 *
	 * @param notesWriter The notesWriter to set.
	 */
	public void setNotesWriter(INotesWriter notesWriter) {
		this.notesWriter = notesWriter;
	}
}
