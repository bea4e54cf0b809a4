package com.briviza.ops.ct.service.searcher;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;

/**
 * Dispatch item searcher interface.
 *
 */
public interface IDispatchItemSearcher {
    /**
     * Get a dispatch item matching with the given condition.
     * @param condition the dispatch condition to do the match
     * @return the dispatch item or null if nothing found
     */
    IDispatchItem getDispatchItem(IDispatchCondition condition);

    /**
     * Get a dispatch item with the given key.
     * @param invariantKey the invariant key of the item to get
     * @return the dispatch item or null if nothing found
     */
    IDispatchItem getDispatchItem(String invariantKey);

    /**
     * Get a dispatch item with the given key.
     * @param solutionKey the solution key of the item to get
     * @return the dispatch item or null if nothing found
     */
    IDispatchItem getDispatchItemFromTopic(String solutionKey);
}
