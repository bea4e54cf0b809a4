/*
 * Wraps another file strategy and applies it only to files the given filter accepts, returning
 * null for all the others.
 */
package com.briviza.ops.qp.service.index;

import java.io.File;
import java.io.FileFilter;

import org.apache.lucene.document.Document;

public class FileFilterLuceneIndexStrategy implements IFileLuceneIndexStrategy {

    private final FileFilter fileFilter;

	private final IFileLuceneIndexStrategy strategy;

	public FileFilterLuceneIndexStrategy(IFileLuceneIndexStrategy providedStrategy,
			FileFilter providedFileFilter) {
		this.strategy = providedStrategy;
		this.fileFilter = providedFileFilter;
	}

    /**
     * @see com.briviza.ops.qp.service.index.IFileLuceneIndexStrategy#performIndex(java.io.File)
     */
    public Document performIndex(File file) {
		Document theDocument = null;
		// A rejected file returns null, which callers treat the same as a file with nothing to
		// index.
		if (this.fileFilter.accept(file)) {
			theDocument = this.strategy.performIndex(file);
		}
		
		return theDocument;
	}
}
