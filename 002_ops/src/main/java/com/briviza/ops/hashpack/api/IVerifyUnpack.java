package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.io.IOException;

/**
 * Shared by the verify and unpack APIs.
 */
public interface IVerifyUnpack extends IShared {

	/**
	 * Writes "&lt;directory&gt;/&lt;name&gt;-report.xml"; an older one is kept as
	 * "&lt;name&gt;-report-old.xml".
	 */
	void saveReport(IReport report, File directory, String name) throws IOException;

	/**
	 * Reads "&lt;directory&gt;/&lt;name&gt;.lst".
	 */
	IHashCodes loadHashCodes(File directory, String name) throws IOException;
}
