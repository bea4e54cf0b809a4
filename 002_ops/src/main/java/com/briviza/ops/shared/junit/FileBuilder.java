/*
 * Test helper that creates an empty temporary file named JUnit*.tmp in the system temp directory,
 * failing the running test if creation throws.
 */
package com.briviza.ops.shared.junit;

import java.io.File;
import java.io.IOException;

import junit.framework.Assert;

public class FileBuilder {

	public static File createTemporaryFile() {
		
		
		File file = null;
		
		try {
			file = File.createTempFile("JUnit", ".tmp");
		} catch (IOException e) {
			if (file != null) {
				file.delete();
			}
			Assert.fail("Temporary file cannot be created");
		}
		
		return file;
	}
	
}
