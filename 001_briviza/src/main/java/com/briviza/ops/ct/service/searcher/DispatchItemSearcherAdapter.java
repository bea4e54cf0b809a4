/*
 * Implements the dispatch item searcher with all three lookups returning null, which is the result
 * the interface documents for nothing found, whatever condition or key is given.
 */
package com.briviza.ops.ct.service.searcher;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;

public class DispatchItemSearcherAdapter implements IDispatchItemSearcher {

    @Override
    public IDispatchItem getDispatchItem(IDispatchCondition dispatchCondition) {
        return null;
    }

    @Override
    public IDispatchItem getDispatchItem(String invariantKey) {
        return null;
    }

    @Override
    public IDispatchItem getDispatchItemFromTopic(String solutionKey) {
        return null;
    }

}
