package com.briviza.ops.qp.service.index;

import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
import com.briviza.ops.qp.io.du.IIndexedDUReader;

/**
 * Abstract thesaurus file lucene index strategy.
 */
public abstract class AbstractThesaurusFileLuceneIndexStrategy extends AbstractFileLuceneIndexStrategy{

    /** The thesaurus. */
    protected IThesaurus thesaurus;

    
    
    /**
     * Constructor.
     * 
     * @param duReader the du reader.
     * @param basePath the base path.
     * @param thesaurus the thesaurus.
     */
    public AbstractThesaurusFileLuceneIndexStrategy(IIndexedDUReader duReader, String basePath, IThesaurus thesaurus){
        super(duReader, basePath);
        // The field is protected and subclasses read it directly, so a later setThesaurus changes
        // what the next performIndex uses.
        setThesaurus(thesaurus);
    }

    /**
     * Returns the thesaurus.
     * 
     * @return the thesaurus.
     */
    public IThesaurus getThesaurus(){
        return this.thesaurus;
    }

    /**
     * Sets the thesaurus.
     * 
     * @param thesaurus the thesaurus.
     */
    public void setThesaurus(IThesaurus thesaurus){
        this.thesaurus = thesaurus;
    }

}
