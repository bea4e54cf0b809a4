/*
 * Runs one indexing pass into a Lucene index directory. index() opens an IndexWriter on the
 * configured location, lets the subclass add documents through performIndex, and then optimizes
 * and closes the writer. setIndexLocation must be called before index(). A failure inside
 * performIndex is reported at error level and does not stop the optimize and close. A failure
 * while opening, optimizing or closing the writer is reported as BITE.
 */
package com.briviza.ops.qp.service.index;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.shared.lucene.AbstractLuceneService;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.qp.service.index.reporting.FpIndexerLogger;
import com.briviza.ops.qp.service.index.reporting.FpIndexerTracer;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;

import org.apache.lucene.index.IndexWriter;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Abstract Lucene index service.
 */
public abstract class AbstractLuceneIndexService extends AbstractLuceneService implements IIndexService{
    /** Index location. */
    private String indexLocation;

    
    /**
     * Constructor.
     * @param lang the manual's language.
     */
    protected AbstractLuceneIndexService(ManualLanguage lang){
        super(lang);
    }    
    

    /**
     * Gets the index location.
     * @return the indexLocation.
     */
    public String getIndexLocation(){
        return indexLocation;
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.qp.service.index.IIndexService#index()
     */
    @Override
    public void index(){
        // This check runs before the try, so anything it raises leaves index() without the BITE
        // report below.
        File indexDirectory = new File(checkIndexLocation());
        try{
            // The create flag is true only when the directory does not exist, so an existing index
            // is appended to rather than rebuilt.
            IndexWriter indexWriter = new IndexWriter(indexDirectory, checkAnalyzer(),
                    !indexDirectory.exists());
            // This inner try is kept separate so that a partly filled index is still optimized and
            // closed.
            try{
                performIndex(indexWriter);
            }catch (Exception e){
                String message =  FpIndexerLogger.log(AbstractLogger.ERROR_LEVEL, "QN3106");
                FpIndexerTracer.trace(message + e.getMessage(), ITrace.LEVEL3, getClass().getName(),
                        "index");
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            }
            // close runs even when optimize throws, and that exception then goes to the outer
            // catch.
            try{
                indexWriter.optimize();
            }finally{
                indexWriter.close();
            }
        }catch (Exception e){
            String message =  FpIndexerLogger.log(AbstractLogger.BITE_LEVEL, "QN2002", new Object[]{e.getMessage()});
            FpIndexerLogger.logm(AbstractLogger.ERROR_LEVEL, message);
            FpIndexerTracer.trace(message + e.getMessage(), ITrace.LEVEL3, getClass().getName(),
                    "index");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.BITE);
        }
    }

    /**
     * Performs the indexing.
     * 
     * @param indexWriter the Lucene index writer.
     */
    protected abstract void performIndex(IndexWriter indexWriter);
    
    /**
     * Sets the index location.
     * @param indexLocation the indexLocation.
     */
    public void setIndexLocation(String indexLocation){
        this.indexLocation = indexLocation;
    }

    /**
     * Checks index location.
     * @return the index location.
     */
    protected String checkIndexLocation(){
        return (String) Utils.checkInitializedMember("Index location", getIndexLocation());
    }

}
