/*
 * Walks the configured file, or the tree under it, and adds to the Lucene index writer one
 * document for each regular file that the configured strategy turns into a document. The file and
 * the strategy must both be set before performIndex runs; the check helpers pass them through
 * Utils.checkInitializedMember. A missing root is reported and raises IllegalArgumentException,
 * and a failed write is reported and aborts the whole walk with a RuntimeException.
 */
package com.briviza.ops.qp.service.index;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.qp.service.index.reporting.FpIndexerLogger;
import com.briviza.ops.qp.service.index.reporting.FpIndexerTracer;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Stack;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

public class FileLuceneIndexService extends AbstractLuceneIndexService {

	private File file;

	private IFileLuceneIndexStrategy fileLuceneIndexStrategy;

	public FileLuceneIndexService(ManualLanguage language) {
		super(language);
	}

	public File getFile() {
		return this.file;
	}

	public IFileLuceneIndexStrategy getFileLuceneIndexStrategy() {
		return this.fileLuceneIndexStrategy;
	}

	/**
	 * @param file
	 *          the file to index
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * @param strategy
	 *          the strategy to build a document object model from a du
	 */
	public void setFileLuceneIndexStrategy(IFileLuceneIndexStrategy strategy) {
		this.fileLuceneIndexStrategy = strategy;
	}

	/**
	 * Returns the root to index after checking with Utils.checkInitializedMember, under the label
	 * "File", that it was set.
	 */
	protected File checkFile() {
		return (File) Utils.checkInitializedMember("File", getFile());
	}

	protected IFileLuceneIndexStrategy checkFileLuceneIndexStrategy() {
		return (IFileLuceneIndexStrategy) Utils.checkInitializedMember(
				"File lucene index strategy", getFileLuceneIndexStrategy());
	}

	/**
	 * @param indexWriter
	 *          the Lucene index writer
	 */
	protected void performIndex(IndexWriter indexWriter) {
		// The strategy is checked only after the root is found to exist, so a missing root is
		// reported first.
		final File currentFile = checkFile();
		if (currentFile.exists()) {
			final IFileLuceneIndexStrategy strategy = checkFileLuceneIndexStrategy();

			// An explicit stack replaces recursion for a depth-first walk, and children are popped
			// in reverse listFiles order. The root may itself be a plain file, which is then
			// indexed alone.
			final Stack filesToIndex = new Stack();
			filesToIndex.push(currentFile);
			File currentDir;
			while (!filesToIndex.isEmpty()) {
				currentDir = (File) filesToIndex.pop();
				if (currentDir.isDirectory()) {
					final File[] children = currentDir.listFiles();
					// listFiles returns null when a folder cannot be read, and such a folder is
					// skipped without error.
					if (children != null) {
						filesToIndex.addAll(Arrays.asList(children));
					}
				} else {
					final Document document = strategy.performIndex(currentDir);
					// A null document means the strategy chose not to index this file.
					if (document != null) {
						try {
							indexWriter.addDocument(document);
						} catch (IOException e) {
							// Unlike read errors, which the strategies absorb, a failed write logs
							// QN3105 and stops indexing of the whole tree.
							final String logMessage = FpIndexerLogger.log(AbstractLogger.ERROR_LEVEL, "QN3105",
									new Object[] { currentDir.getPath() });
							FpIndexerTracer.trace(logMessage, ITrace.LEVEL3, this.getClass().getName(),
									"performIndex", "indexWriter");
							ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
							throw new RuntimeException(logMessage, e);
						}
					}
				}
			}
		} else {
			// A missing root logs QN3104 with its path before the exception is thrown.
			final String logMessage = FpIndexerLogger.log(AbstractLogger.ERROR_LEVEL, "QN3104",
					new Object[] { currentFile.getPath() });
			FpIndexerTracer.trace(logMessage, ITrace.LEVEL3, this.getClass().getName(),
					"performIndex", "indexWriter");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new IllegalArgumentException(logMessage);
		}
	}
}
