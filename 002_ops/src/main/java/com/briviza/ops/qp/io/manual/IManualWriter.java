package com.briviza.ops.qp.io.manual;

import com.briviza.ops.ct.shared.domain.manual.IManual;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a manual as its view XML document. isNewViewFile is passed to the implementation writing
 * it.
 */
public interface IManualWriter {

	/**
	 * Writes the manual view document to the given output stream.
	 * 
	 * @param out
	 * 			  the output stream
	 * @param manual
	 *            the manual to write
	 * @param isNewViewFile
	 *           true if a new viewfile is written
	 * @throws IOException
	 *             if an I/O exception occurs
	 */
    void write(OutputStream out, IManual manual, boolean isNewViewFile) throws IOException;
}
