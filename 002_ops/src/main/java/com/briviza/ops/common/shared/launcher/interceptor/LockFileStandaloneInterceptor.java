package com.briviza.ops.common.shared.launcher.interceptor;

import java.io.File;
import java.io.IOException;

import org.apache.commons.validator.GenericValidator;

/**
 * Interceptor that manages the lock with a file
 * 
 * 
 */
public class LockFileStandaloneInterceptor extends
		AbstractStandaloneInterceptor {

	/**
	 * Defaut Lock file
	 */
	private static final String DEFAULT_FILENAME = ".lockfile";

	/**
	 * Lock file
	 */
	private String filename = DEFAULT_FILENAME;

	/**
	 * 
	 */
	public LockFileStandaloneInterceptor() {
		super();
	}


	/**
	 * Set the default filename
	 * 
	 * @param pFilename
	 *            filename to be used.
	 */
	public final void setFilename(String pFilename) {

		// Set the filename only if its content is not blank or null
		if (!GenericValidator.isBlankOrNull(pFilename)) {
			// Blank or null names are ignored, keeping the previous name, which is initially
			// .lockfile.
			this.filename = pFilename;
		}
	}

	/**
	 * Create the lock file, removed when the JVM exits
	 * 
	 * @return true if the lock file was created
	 */
	public boolean lock() {

		boolean b = false;
		// A relative name resolves against the process working directory, so launches from
		// different directories do not see each other's lock.
		File fTmp = new File(filename);
		try {
			b = fTmp.createNewFile();
			// deleteOnExit is registered only when this process created the file, so this process
			// removes it at normal JVM exit.
			if (b)
				fTmp.deleteOnExit();

		} catch (IOException e) {
			if (getLogService() != null)
				getLogService().getTechnicalLog().error("Lock ERROR", e);
		}

		return b;
	}

	/**
	 * 
	 * @return true if the lock file exists
	 */
	protected boolean checkLock() {
		
		File fTmp = new File(filename);
		return fTmp.exists();
	}

	/**
	 * Remove the lock file
	 * 
	 * @return true if lockFile could be deleted
	 */
	protected boolean forceUnlock() {

		File fTmp = new File(filename);
		return fTmp.delete();
	}

}
