package com.briviza.ops.qp.service.index;

import com.briviza.ops.qp.domain.du.IIndexedDU;
import com.briviza.ops.qp.io.du.IIndexedDUReader;
import com.briviza.ops.qp.service.index.reporting.FpIndexerLogger;
import com.briviza.ops.qp.service.index.reporting.FpIndexerTracer;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Abstract file lucene index strategy.
 */
public abstract class AbstractFileLuceneIndexStrategy implements IDuLuceneIndexStrategy{
	/** The base path. */
    private String basePath;

    /** The du reader. */
    private IIndexedDUReader duReader;

    /**
     * The index field.
     */
    private String indexField;

    
    /**
     * Constructor.
     * 
     * @param duReader the du reader.
     * @param basePath the base path.
     */
    public AbstractFileLuceneIndexStrategy(IIndexedDUReader duReader, String basePath){
        setDuReader(duReader);
        setBasePath(basePath);
    }
    
    /**
     * Returns the base path.
     * 
     * @return the basePath.
     */
    public String getBasePath(){
        return this.basePath;
    }

    /**
     * Sets the base path.
     * 
     * @param basePath the basePath.
     */
    public void setBasePath(String basePath){
        this.basePath = basePath;
    }

    /**
     * Sets the du reader.
     * 
     * @param duReader the duReader.
     */
    public void setDuReader(IIndexedDUReader duReader){
        this.duReader = duReader;
    }

    /**
     * Returns the du reader.
     * 
     * @return the duReader.
     */
    public IIndexedDUReader getDuReader(){
        return this.duReader;
    }
    /**
     * Extracts DU object from file.
     * 
     * @param file the file.
     * 
     * @return the DU.
     * @throws IOException if an exception occurred on DU extraction.
     */
    protected IIndexedDU getDu(File file) throws IOException{
        // Stays null if opening or reading fails. Such failures are logged, reported as error 4
        // and not rethrown.
        IIndexedDU du = null;
        InputStream in = null;
        try{
            in = new FileInputStream(file);
            du = getDuReader().read(in);
        }catch (Exception e){
            String message =  FpIndexerLogger.log(AbstractLogger.BITE_LEVEL, "QN2001", new Object[]{file.getPath()});
            FpIndexerLogger.logm(AbstractLogger.ERROR_LEVEL, message);
            FpIndexerTracer.trace(message + e.getMessage(), ITrace.LEVEL3, getClass().getName(),
                    "getDu", "file");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.BITE);
        }finally{
            // Only a failure to close can escape as IOException.
            if (in != null) in.close();
        }
        return du;
    }

    /**
     * Returns the index field.
     * 
     * @return the indexField.
     */
    public String getIndexField(){
        return indexField;
    }

    /**
     * Sets the index field.
     * 
     * @param indexField the indexField.
     */
    public void setIndexField(String indexField){
        this.indexField = indexField;
    }
    /**
     * Adds a field to a document.
     * 
     * @param document the document.
     * @param field the field.
     * @param content the content.
     */
    protected void addField(Document document, String field, String content){
        // Field.Text makes a stored, indexed and tokenized field.
        document.add(Field.Text(field, content));
    }
    /**
     * Adds file name index field.
     * 
     * @param document the document.
     * @param file the indexed file.
     */
    protected void addFileNameField(Document document, File file){
        addFileNameField(document, file.getPath());
    }
    
    /**
     * Adds file name index field.
     * 
     * @param document the document.
     * @param filename the indexed file filename.
     */
    protected void addFileNameField(Document document, String filename){
        // The +1 skips the separator after the base path, e.g. base "/data/m" and file
        // "/data/m/du/a.xml" give "du/a.xml", so the cut starts at 7+1=8. It is not added
        // when the base path already ends with a separator.
        int relativeStart = filename.indexOf(getBasePath()) + getBasePath().length();
        if (!getBasePath().endsWith("/") && !getBasePath().endsWith(File.separator)){
            relativeStart++;
        }
        String relativeFilename = filename.substring(relativeStart);
        // Forces one leading separator, giving "/du/a.xml".
        if (!relativeFilename.startsWith(String.valueOf(File.separatorChar))){
            relativeFilename = File.separatorChar + relativeFilename;
        }
        // Unix separators give the same "title" value whichever platform built the index.
        relativeFilename = FilenameUtils.separatorsToUnix(relativeFilename);
        // One term, the whole name, which the viewer's DU code search matches with a regular
        // expression (the code before the first dot of the name).
        document.add(Field.Keyword("title", relativeFilename));
    }

}
