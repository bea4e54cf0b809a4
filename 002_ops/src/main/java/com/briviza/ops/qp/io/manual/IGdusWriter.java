package com.briviza.ops.qp.io.manual;

import com.briviza.ops.ct.shared.domain.manual.impl.GduImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * This interface is responsible for creating the GDU document from a list of items.
 * 
 */
public interface IGdusWriter {

	/**
	 * Writes the GDU XML document to the given output stream, according to the list of items given.
	 * 
	 * @param out
	 *            the output stream where the GDU document is to be written
	 * @param gdus
	 *            the items to add
	 * @param manualName
	 *            the manual name of the items to add
	 * @param aircraftProgram
	 *            the aircraft program of the items to add
	 * 
	 * @throws IOException
	 *             if an I/O exception occurs
	 */
    void write(OutputStream out, List<GduImpl> gdus, String manualName, String aircraftProgram) throws IOException;
}
