/*
 * Adds a variant that indexes a DU already read, with its path used for the file-name field.
 */
package com.briviza.ops.qp.service.index;

import com.briviza.ops.qp.domain.du.IIndexedDU;

import org.apache.lucene.document.Document;

public interface IDuLuceneIndexStrategy extends IFileLuceneIndexStrategy {
    
    Document performIndex(IIndexedDU currentDu, String filePath);
}
