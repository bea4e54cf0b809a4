package com.briviza.ops.preview.fap;

import java.io.File;
import java.io.IOException;

/**
 * The Interface ICopyStrategy.
 */
public interface ICopyStrategy {

	/** The Constant HTML_PREVIEW_MAIN_FILE. */
	public static final String HTML_PREVIEW_MAIN_FILE = "preview.xhtml";

	/**
	 * Copy usefull files to diretory.
	 *
	 * @param pOutputDirectory the output directory
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	void copyUsefullFilesToDiretory(final File pOutputDirectory) throws IOException;
}
