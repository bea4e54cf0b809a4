package com.briviza.ops.qp.io.effectivity;

import com.briviza.ops.ct.shared.domain.effectivity.ICrt;

import java.io.IOException;
import java.io.OutputStream;

/***************************************************************************
 * Interface for the writer.
 */
public interface ICrtWriter {
	/***************************************************************************
	 * Writes out a crt object.
	 *
	 * @param     pout        Stream to write out
	 * @param     crtInit     crt object
	 * 
	 * @throws IOException
	 */
	public void write(OutputStream pout, ICrt crtInit) throws IOException;
}
