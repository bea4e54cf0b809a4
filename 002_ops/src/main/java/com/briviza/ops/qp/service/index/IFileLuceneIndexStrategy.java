/*
 * Contract turning one file into a Lucene document, or null for nothing.
 */
package com.briviza.ops.qp.service.index;

import java.io.File;

import org.apache.lucene.document.Document;

public interface IFileLuceneIndexStrategy {
	
	Document performIndex(File file);

}
