/*
 * Indexes the ECAM ids of a DU into the "ecam" field of a Lucene document, joined by spaces,
 * together with the file name. The File variant reads the DU with getDu and hands it to the DU
 * variant. A DU without ids, or one that cannot be read, yields null, so the indexing loop adds
 * nothing for that file.
 */
package com.briviza.ops.qp.service.index;

import com.briviza.ops.qp.domain.du.IIndexedDU;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
import com.briviza.ops.qp.io.du.IIndexedDUReader;
import com.briviza.ops.qp.service.index.reporting.FpIndexerLogger;
import com.briviza.ops.qp.service.index.reporting.FpIndexerTracer;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import org.apache.lucene.document.Document;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

public class EcamIndexStrategy extends AbstractThesaurusFileLuceneIndexStrategy {

    /**
     * Constructor
     * @param reader the reader used to read the DUs
     * @param basePath the base path
     * @param thesaurus the thesaurus
     */
    public EcamIndexStrategy(IIndexedDUReader reader, String basePath, IThesaurus thesaurus) {
        // The thesaurus goes only to the superclass; no code in this class reads it.
        super(reader, basePath, thesaurus);
        setIndexField("ecam");
    }

    /**
     * @see com.briviza.ops.qp.service.index.IFileLuceneIndexStrategy#performIndex(java.io.File)
     * @param file the du to index in lucene
     * @return a Document containing the ecam ids and the file name, or null.
     */
    public Document performIndex(File file) {
        Document theDocument = null;

        try {
            IIndexedDU currentDu = getDu(file);

            theDocument = performIndex(currentDu, file.getPath());
        } catch (IOException e) {
            // Logs QN3101 with the path, traces it and notifies the error handler, then returns
            // null so indexing can go on with the next file.
            final String logMessage =
                    FpIndexerLogger.log(AbstractLogger.ERROR_LEVEL, "QN3101", new Object[] { file.getPath() });
            FpIndexerTracer.trace(logMessage, ITrace.LEVEL3,
                    this.getClass().getName(), "performIndex", "file");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
        }

        return theDocument;
    }

    /**
     * @see com.briviza.ops.qp.service.index.IDuLuceneIndexStrategy#performIndex(com.briviza.ops.qp.domain.du.IIndexedDU, java.lang.String)
     */
    public Document performIndex(IIndexedDU currentDu, String filePath) {

        Document document = null;

        Set ecamIds = currentDu.getEcamIds();
        // A null or empty id set gives no document, so the file is not indexed at all.
        if (ecamIds == null || ecamIds.size() == 0) {
            return document;
        }

        document = new Document();
        StringBuffer fieldBuffer = new StringBuffer();       
        // Ids are joined by single spaces with no trailing space, in the set's iteration order;
        // {"A1","B2"} gives "A1 B2".
        for (Iterator iterator = ecamIds.iterator(); iterator.hasNext();) {
            String ecamId = (String) iterator.next();
            fieldBuffer.append(ecamId);
            if (iterator.hasNext()) {
                fieldBuffer.append(" ");
            }
        }
        addField(document, getIndexField(), fieldBuffer.toString());
        addFileNameField(document, filePath);
        return document;
    }
}
