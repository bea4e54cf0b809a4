package com.briviza.ops.qp.io.companion;

import com.briviza.ops.qp.domain.companion.ICompanion;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface used to write companion files.
 */
public interface ICompanionWriter {
	
	/**
	 * Write a companion in a resource
	 * @param companion the companion
	 * @param out the resource
	 * @throws IOException in case of error
	 */
	void write(ICompanion companion,OutputStream out) throws IOException;
}
