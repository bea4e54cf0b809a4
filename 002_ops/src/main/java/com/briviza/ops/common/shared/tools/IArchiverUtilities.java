package com.briviza.ops.common.shared.tools;

import java.io.File;
import java.util.Map;

/**
 * Map keys are entry names in the archive, and values are the files or folders to store under
 * them.
 */
public interface IArchiverUtilities
{

	/**
	 * Builds an archive containing the files & folders in the input map <file,
	 *destinationFile>.
	 *
	 * @param destinationFile
	 * @exception Exception
	 */
	void createArchive(Map filesToArchive, File destinationFile) throws Exception;

}
