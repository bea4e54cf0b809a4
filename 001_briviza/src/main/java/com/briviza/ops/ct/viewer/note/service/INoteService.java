package com.briviza.ops.ct.viewer.note.service;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Interface qui définit toutes les opérations sur les notes.
 */
public interface INoteService {
	/**
	 * Load the notes from the file.
	 *
	 * @param file : File that contains the notes.
	 *
	 * @return the collection of INoteOriginal;
	 *
	 * @throws IOException
	 */
	Collection loadNotes(File file) throws IOException;

	/**
	 * Save the notes into the file.
	 *
	 * @param notes : The collection of INoteOriginal
	 * @param file : File that will contains the notes.
	 *
	 * @throws IOException
	 *
	 */
	void saveNotes(Collection notes, File file) throws IOException;
}
