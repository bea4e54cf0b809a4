package com.briviza.ops.qp.io.companion;

import com.briviza.ops.qp.domain.companion.ICompanion;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface used to read companion files.
 */
public interface ICompanionReader {
	/**
	 * Read the companion from a resource.
	 * @param in input stream
	 * @param imageDPI the resolution of the image linked to the companion
	 * @param reformatting reformatting flag
	 * @param rotatedGraphs rotation of the graphics
	 * 
	 * @return a companion 
	 * @throws IOException in case of error
	 */
	ICompanion read(InputStream in, int imageDPI, boolean reformatting, String rotatedGraphs) throws IOException;
}
