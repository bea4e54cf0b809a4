package com.briviza.ops.preview.utils;

import java.net.URL;

/**
 * File name helpers of the preview.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * @param url a URL naming a file, also inside a jar ("jar:file:/a.jar!/css/x.css")
	 * @return the last name of its path, extension included ("x.css")
	 */
	public static String getBasenameWithExt(final URL url) {
		final String path = url.getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
