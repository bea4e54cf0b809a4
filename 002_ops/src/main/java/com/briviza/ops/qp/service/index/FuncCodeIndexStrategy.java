/*
 * Indexes the function code ids of a DU into the "func_code" field of a Lucene document, joined by
 * spaces, together with the file name. The File variant reads the DU with getDu and hands it to
 * the DU variant. A DU without ids, or one that cannot be read, yields null, so nothing is added
 * to the index for that file.
 */
package com.briviza.ops.qp.service.index;

import com.briviza.ops.qp.domain.du.IIndexedDU;
import com.briviza.ops.qp.io.du.IIndexedDUReader;
import com.briviza.ops.qp.service.index.reporting.FpIndexerLogger;
import com.briviza.ops.qp.service.index.reporting.FpIndexerTracer;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.lucene.document.Document;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

public class FuncCodeIndexStrategy extends AbstractFileLuceneIndexStrategy {

    /**
     * Constructor
     * @param reader the reader used to read the DUs
     * @param basePath the base path
     */
    public FuncCodeIndexStrategy(IIndexedDUReader reader, String basePath) {
        super(reader, basePath);
        // Every document this strategy builds uses "func_code" as its field name.
        setIndexField("func_code");
    }

    /**
     * @see com.briviza.ops.qp.service.index.IDuLuceneIndexStrategy#performIndex(com.briviza.ops.qp.domain.du.IIndexedDU,
     *      java.lang.String)
     */
    public Document performIndex(IIndexedDU currentDu, String filePath) {
        Document document = null;

        Collection funcCodeIds = currentDu.getFuncCodeIds();
        // A null or empty collection gives no document, so the file is not indexed.
        if (funcCodeIds == null || funcCodeIds.size() == 0) {
            return document;
        }

        document = new Document();
        StringBuffer fieldBuffer = new StringBuffer();
        // Ids are joined by single spaces with no trailing space, in the collection's iteration
        // order; ["F1","F2","F3"] gives "F1 F2 F3".
        for (Iterator iterator = funcCodeIds.iterator(); iterator.hasNext();) {
            String funcCodeId = (String) iterator.next();
            fieldBuffer.append(funcCodeId);

            if (iterator.hasNext()) {
                fieldBuffer.append(" ");
            }
        }

        addField(document, getIndexField(), fieldBuffer.toString());

        addFileNameField(document, filePath);

        return document;
    }

    /**
     * @see com.briviza.ops.qp.service.index.IFileLuceneIndexStrategy#performIndex(java.io.File)
     */
    public Document performIndex(File file) {
        Document theDocument = null;
        try {
            IIndexedDU currentDu = getDu(file);

            theDocument = performIndex(currentDu, file.getPath());
        } catch (IOException e) {
            // Logs QN3101 with the path, traces it and notifies the error handler, then returns
            // null so the indexing loop can go on.
            final String logMessage =
                    FpIndexerLogger.log(AbstractLogger.ERROR_LEVEL, "QN3101", new Object[] { file.getPath() });
            FpIndexerTracer.trace(logMessage, ITrace.LEVEL3,
                    this.getClass().getName(), "performIndex", "file");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
        }

        return theDocument;
    }
}
