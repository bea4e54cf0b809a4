package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.service.Result;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Verifies files on disk against their hash codes.
 */
public interface IVerify extends IVerifyUnpack {

	/**
	 * Verifies every file listed and the check code.
	 */
	IReport verify(IHashCodes hashCodes, File baseDirectory) throws FileNotFoundException;

	/**
	 * Verifies one file, named relative to the base directory.
	 */
	Result verifyFile(IHashCodes hashCodes, File baseDirectory, String filename) throws FileNotFoundException;
}
