/*
 * Implements the dispatch condition searcher with both lookups returning null for any keys, which
 * is the result a real search gives when nothing matches.
 */
package com.briviza.ops.ct.service.searcher;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;

public class DispatchConditionSearcherAdapter implements IDispatchConditionSearcher {

    @Override
    public IDispatchCondition getDispatchCondition(String conditionKey, String itemKey) {
        return null;
    }

    @Override
    public IDispatchCondition getDispatchCondition(String conditionKey) {
        return null;
    }

}
