/*
 * Combines file filters with a logical OR, asking each added filter in the order it was added.
 */
package com.briviza.ops.hashpack;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts a file when one of its filters accepts it.
 */
public class CompositeFileFilter implements FileFilter {

	private final List<FileFilter> fileFilters = new ArrayList<FileFilter>();

	public void addFileFilter(FileFilter fileFilter) {
		fileFilters.add(fileFilter);
	}

	/**
	 * Stops at the first filter that accepts; with no filters added, every file is rejected.
	 */
	public boolean accept(File file) {
		for (FileFilter fileFilter : fileFilters) {
			if (fileFilter.accept(file)) {
				return true;
			}
		}
		return false;
	}
}
