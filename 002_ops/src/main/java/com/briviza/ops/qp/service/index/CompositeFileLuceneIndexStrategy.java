package com.briviza.ops.qp.service.index;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.qp.domain.du.IIndexedDU;
import com.briviza.ops.qp.io.du.IIndexedDUReader;
import com.briviza.ops.qp.service.index.reporting.FpIndexerLogger;
import com.briviza.ops.qp.service.index.reporting.FpIndexerTracer;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Composite file lucene index strategy.
 */
public class CompositeFileLuceneIndexStrategy extends AbstractFileLuceneIndexStrategy{

    /** The strategies. */
    private Collection<IFileLuceneIndexStrategy> strategies;

    
    /**
     * Constructor.
     * 
     * @param duReader the du reader.
     * @param basePath the base path.
     */
    public CompositeFileLuceneIndexStrategy(IIndexedDUReader duReader, String basePath){
        super(duReader, basePath);
    }

    /**
     * Gets the strategies.
     * @return the strategies.
     */
    public Collection<IFileLuceneIndexStrategy> getStrategies(){
        return strategies;
    }

    /**
     * Sets the strategies.
     * @param strategies the strategies.
     */
    public void setStrategies(Collection<IFileLuceneIndexStrategy> strategies){
        this.strategies = strategies;
    }
    
    /**
     * Checks that the strategies are initialized.
     * @return the strategies.
     */
    protected Collection checkStrategies(){
        return (Collection) Utils.checkInitializedMember("Strategies", getStrategies());
    }

    /*
     * @see com.briviza.ops.qp.service.index.IFileLuceneIndexStrategy#performIndex(java.io.File)
     */
    @Override
    public Document performIndex(File file){
        String message =  FpIndexerLogger.log(AbstractLogger.INFO_LEVEL, "QN6001", new Object[]{file.getPath()});
        FpIndexerTracer.trace(message, ITrace.LEVEL4, getClass().getName(),
                "performIndex", "file");
        Document document = null;
        try{
            // The file is read once and the same DU is shared by every strategy. getDu returns
            // null when reading fails, and that null is passed on as is.
            IIndexedDU du = getDu(file);
            document = performIndex(du, file.getPath());
        }catch (IOException e){
            message =  FpIndexerLogger.log(AbstractLogger.ERROR_LEVEL, "QN3101", new Object[]{file.getPath()});
            FpIndexerTracer.trace(message, ITrace.LEVEL3, getClass().getName(),
                    "performIndex", "file");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
        }
        return document;
    }

    /**
     * Merges two Lucene documents. If a field of the document2 exists on the document1,
     * it is not add to the document1.
     * 
     * @param document1 the document 1.
     * @param document2 the document 2.
     * 
     * @return the merged document.
     */
    private Document mergeDocument(Document document1, Document document2){
        Document mergedDocument;
        // A null from a strategy means it produced nothing and is skipped. The result is null only
        // when every strategy returned null.
        if (document1 == null){
            mergedDocument = document2;
        }else if (document2 == null){
            mergedDocument = document1;
        }else{
            // Ajoute les champs sur le resultat de la priorite
            mergedDocument = document1;
            Enumeration i = document2.fields();
            while (i.hasMoreElements()){
                Field field = (Field) i.nextElement();
                // A field name already present is not added again, e.g. contents+title merged with
                // context+title gives contents, title, context.
                if (mergedDocument.get(field.name()) == null){
                    mergedDocument.add(field);
                }
            }
        }
        return mergedDocument;
    }
    /*
     * @see com.briviza.ops.qp.service.index.IDuLuceneIndexStrategy#performIndex(com.briviza.ops.qp.domain.du.IIndexedDU,
     *      java.lang.String)
     */
    @Override
    public Document performIndex(IIndexedDU du, String filename){
        Document document = null;
        // Iteration order decides priority, because earlier documents keep their fields.
        Iterator i = checkStrategies().iterator();
        while (i.hasNext()){
            IDuLuceneIndexStrategy strategy = (IDuLuceneIndexStrategy) i.next();
            Document indexedDocument = strategy.performIndex(du, filename);
            document = mergeDocument(document, indexedDocument);
        }
        return document;
    }

}
