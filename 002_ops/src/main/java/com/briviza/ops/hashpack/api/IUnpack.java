package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Verifies "&lt;name&gt;.dat" against "&lt;name&gt;.lst" and extracts it.
 */
public interface IUnpack extends IVerifyUnpack {

	IReport verify(File directory, String name) throws FileNotFoundException;

	/**
	 * Extracts the archive into the output directory only when it is valid; existing files are
	 * overwritten only with force.
	 */
	IReport unpack(File directory, String name, File outDirectory, boolean force) throws IOException;
}
