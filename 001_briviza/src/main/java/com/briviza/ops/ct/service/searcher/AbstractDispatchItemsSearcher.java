package com.briviza.ops.ct.service.searcher;

import java.util.Collection;

/**
 * Abstract dispatch items searcher.
 *
 */
public abstract class AbstractDispatchItemsSearcher {

    /** The dispatch items collection */
    private Collection dispatchItems;

    /**
     * Constructor.
     */
    protected AbstractDispatchItemsSearcher() {
        super();
    }

    /**
     * Constructor.
     * @param dispatchItems the dispatch items collection
     */
    protected AbstractDispatchItemsSearcher(Collection dispatchItems) {
        this();

        setDispatchItems(dispatchItems);
    }

    /**
     * Get the dispatch items collection.
     * @return the dispatch items collection
     */
    protected Collection getDispatchItems() {
        return dispatchItems;
    }

    /**
     * Sets the dispatch items collection.
     * @param dispatchItems the dispatch items collection
     */
    public void setDispatchItems(Collection dispatchItems) {
        // The collection is kept by reference, not copied, so lookups see later changes to it. It
        // must be non-null before any search, because subclasses iterate it without a null check.
        this.dispatchItems = dispatchItems;
    }

}
