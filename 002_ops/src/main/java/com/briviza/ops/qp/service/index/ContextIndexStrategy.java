/*
 * Indexes a DU by its context ids. Each id is looked up as a term group in the thesaurus, and the
 * values of the group's terms are joined with single spaces into a "context" field, next to the
 * relative file name as "title". A DU without context ids yields no document. Unknown group ids
 * are reported as warnings and null terms as errors; both are skipped rather than stopping the
 * pass.
 */
package com.briviza.ops.qp.service.index;

import com.briviza.ops.qp.domain.du.IIndexedDU;
import com.briviza.ops.qp.domain.thesaurus.ITerm;
import com.briviza.ops.qp.domain.thesaurus.ITermGroup;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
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

/**
 * Context index strategy.
 */
public class ContextIndexStrategy extends AbstractThesaurusFileLuceneIndexStrategy{

    /**
     * Constructor.
     * 
     * @param duReader the du reader.
     * @param basePath the base path.
     * @param thesaurus the thesaurus.
     */
    public ContextIndexStrategy(IIndexedDUReader duReader, String basePath, IThesaurus thesaurus){
        super(duReader, basePath, thesaurus);
        setIndexField("context");
    }

    /*
     * @see com.briviza.ops.qp.service.index.IFileLuceneIndexStrategy#performIndex(java.io.File)
     */
    @Override
    public Document performIndex(File file){
        Document document = null;
        try{
            // getDu handles every failure from opening and reading, so only a failure while
            // closing the stream reaches this catch.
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
        Collection<String> contextIds = du.getContextIds();
        // A null or empty id collection gives a null document. With at least one id, a document is
        // always returned, even when no term was found and the field text is empty.
        if (contextIds != null && contextIds.size() != 0){
            document = new Document();
            StringBuffer buffer = new StringBuffer();
            Iterator<String> i = contextIds.iterator();
            while (i.hasNext()){
                String id = i.next();
                // The group is looked up in the thesaurus given to the constructor.
                ITermGroup termGroup = thesaurus.getTermGroup(id);
                if (termGroup != null){
                    Iterator<ITerm> j = termGroup.getTerms().iterator();
                    while (j.hasNext()){
                        ITerm term = j.next();
                        if (term != null){
                            buffer.append(term.getValue());
                            // A space follows a term when more terms remain in this group or more
                            // ids remain. Example: ids A and B, where A holds "x" and "y" and B
                            // holds "z", give "x y z". If B were unknown, the text would be "x y "
                            // with a trailing space.
                            if (i.hasNext() || j.hasNext()){
                                buffer.append(" ");
                            }
                        }else{
                            // The message carries the group id, because the term itself is null.
                            String message =  FpIndexerLogger.log(AbstractLogger.ERROR_LEVEL, "QN3102", new Object[]{id});
                            FpIndexerTracer.trace(message, ITrace.LEVEL3,
                                    getClass().getName(), "performIndex", "du, filename");
                            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                        }
                    }
                }else{
                    // Only a warning is reported: the loop goes on with the next id.
                    String message =  FpIndexerLogger.log(AbstractLogger.WARNING_LEVEL, "QN3103", new Object[]{id});
                    FpIndexerTracer.trace(message, ITrace.LEVEL3, getClass().getName(),
                            "performIndex", "du, filename");
                    ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.WARNING);
                }
            }
            addField(document, getIndexField(), buffer.toString());
            addFileNameField(document, filename);
        }
        return document;
    }
}
