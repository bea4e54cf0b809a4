package com.briviza.ops.ct.service.searcher;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;

/**
 * Both lookups return the first match in item order, or null when none matches or conditionKey is
 * null. itemKey is a suffix of the item's invariant key.
 */
public interface IDispatchConditionSearcher {

    /**
     * Retrieves the IDispatchCondition whose key corresponds to the given conditionKey, among the dispatch items
     * whose invariantKey ends with the given itemKey.
     * @param conditionKey key for the asked IDispatchCondition
     * @param itemKey invariantKey for the concerned IDispatchItem
     * @return the IDispatchCondition corresponding to the keys
     */
    IDispatchCondition getDispatchCondition(String conditionKey, String itemKey);

    /**
     * Retrieves the IDispatchCondition whose key corresponds to the given conditionKey.
     * @param conditionKey key for the asked IDispatchCondition
     * @return the IDispatchCondition corresponding to the key
     */
    IDispatchCondition getDispatchCondition(String conditionKey);

}
