/*
 * Turns a DU file into a Lucene document. The document's "contents" field holds the DU's raw
 * content as text, and its "title" field holds the relative file name. A DU without content yields
 * no document.
 */
package com.briviza.ops.qp.service.index;

import com.briviza.ops.qp.domain.du.IIndexedDU;
import com.briviza.ops.qp.io.du.IIndexedDUReader;
import com.briviza.ops.qp.service.index.reporting.FpIndexerLogger;
import com.briviza.ops.qp.service.index.reporting.FpIndexerTracer;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.document.Document;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Content index strategy.
 */
public class ContentIndexStrategy extends AbstractFileLuceneIndexStrategy{

    /**
     * Constructor.
     * 
     * @param duReader the du reader.
     * @param basePath the base path.
     */
    public ContentIndexStrategy(IIndexedDUReader duReader, String basePath){
        super(duReader, basePath);
        // The field name is set after super, so the inherited getIndexField returns "contents" for
        // addField below.
        setIndexField("contents");
    }

    /*
     * @see com.briviza.ops.qp.service.index.IFileLuceneIndexStrategy#performIndex(java.io.File)
     */
    @Override
    public Document performIndex(File file){
        Document document = null;
        // getDu catches every exception from opening and reading the file, so the IOException that
        // reaches this catch can only come from closing the stream.
        try{
            IIndexedDU du = getDu(file);
            document = performIndex(du, file.getPath());
        }catch (IOException e){
            String message =  FpIndexerLogger.log(AbstractLogger.ERROR_LEVEL, "QN3101", new Object[]{file.getPath()});
            FpIndexerTracer.trace(message, ITrace.LEVEL3, getClass().getName(),
                    "performIndex", "file");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
        }
        return document;
    }

    /*
     * @see com.briviza.ops.qp.service.index.IDuLuceneIndexStrategy#performIndex(com.briviza.ops.qp.domain.du.IIndexedDU,
     *      java.lang.String)
     */
    @Override
    public Document performIndex(IIndexedDU du, String filename){
        Document document = null;
        byte[] content = du.getContent();
        // Null or zero-length content gives a null document, which the composite strategy's merge
        // skips.
        if (content != null && content.length != 0){
            document = new Document();
            // The bytes are decoded with the platform default charset.
            addField(document, getIndexField(), new String(content));
            addFileNameField(document, filename);
        }
        return document;
    }

}
