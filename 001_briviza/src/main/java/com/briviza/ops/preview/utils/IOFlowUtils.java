package com.briviza.ops.preview.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Stream helpers of the preview.
 */
public final class IOFlowUtils {

	private IOFlowUtils() {
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] inputStreamToByteArray(final InputStream in) throws IOException {
		try {
			return IOUtils.toByteArray(in);
		} finally {
			in.close();
		}
	}
}
