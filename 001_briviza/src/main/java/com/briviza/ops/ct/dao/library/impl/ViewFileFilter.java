/*
 * Accepts a path only when it ends in ".view", in any letter case, as a java.io.FileFilter.
 */
package com.briviza.ops.ct.dao.library.impl;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter for view file.
 * 
 * 
 */
public class ViewFileFilter implements FileFilter {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean accept(File pathname) {
		// Lower-casing first lets "A.VIEW" match too; a directory with that ending is also
		// accepted.
		return pathname.getPath().toLowerCase().endsWith(".view");
	}
}
