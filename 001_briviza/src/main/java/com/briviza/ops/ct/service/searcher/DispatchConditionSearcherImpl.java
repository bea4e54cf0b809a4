/*
 * Finds a dispatch condition by key within the dispatch items collection held by the superclass,
 * which must be set before either public lookup runs. Both public lookups walk the items in
 * iteration order and hand each item to the private helper, which scans that item's conditions for
 * an equal key. The first hit ends the search.
 */
package com.briviza.ops.ct.service.searcher;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;

import java.util.Collection;
import java.util.Iterator;

public class DispatchConditionSearcherImpl extends AbstractDispatchItemsSearcher implements IDispatchConditionSearcher {

    /**
     * Constructor.
     */
    public DispatchConditionSearcherImpl() {

    }

    /**
     * Constructor.
     * @param dispatchItems the list of dispatch items for this searcher
     */
    public DispatchConditionSearcherImpl(Collection dispatchItems) {
        super(dispatchItems);
    }

    @Override
    public IDispatchCondition getDispatchCondition(String conditionKey, String itemKey) {

        IDispatchCondition dispatchCondition = null;
        // A null condition key returns null without reading the items.
        if (conditionKey != null) {
            Iterator allDispatchItemsIterator = getDispatchItems().iterator();
            while (allDispatchItemsIterator.hasNext()) {
                IDispatchItem lastDispatchItem = (IDispatchItem) allDispatchItemsIterator.next();
                // This is a suffix match: an item with invariant key "A.B.C" qualifies for itemKey
                // "B.C" or "C". A qualifying item that lacks the condition does not stop the loop.
                if (lastDispatchItem.getInvariantKey().endsWith(itemKey)) {
                    dispatchCondition = this.getDispatchCondition(lastDispatchItem, conditionKey);
                    if (dispatchCondition != null) {
                        break;
                    }
                }
            }
        }
        return dispatchCondition;
    }

    @Override
    public IDispatchCondition getDispatchCondition(String conditionKey) {

        IDispatchCondition dispatchCondition = null;
        if (conditionKey != null) {
            Iterator itAll = getDispatchItems().iterator();
            while (itAll.hasNext()) {
                IDispatchItem lastDispatchItem = (IDispatchItem) itAll.next();
                // Unlike the two-key lookup, every item is searched, so the result is the first
                // matching condition in item order.
                dispatchCondition = this.getDispatchCondition(lastDispatchItem, conditionKey);
                if (dispatchCondition != null) {
                    break;
                }
            }

        }
        return dispatchCondition;
    }

    /**
     * Searches the dispatch conditions of the given item for the given key.
     *
     * @param dispatchItem IDispatchItem
     * @param conditionKey String
     * @return the dispatch condition with the given key, or null if none
     */
    private IDispatchCondition getDispatchCondition(IDispatchItem dispatchItem, String conditionKey) {
        IDispatchCondition dispatchCondition = null;
        Collection col = dispatchItem.getDispatchConditions();
        // An item with no condition collection counts as having no match.
        if (col != null) {
            Iterator itDi = col.iterator();
            IDispatchCondition lastCondition = null;
            while (itDi.hasNext()) {
                lastCondition = (IDispatchCondition) itDi.next();
                // Calling equals on conditionKey, which the callers have already checked is not
                // null, means a condition with a null key does not throw.
                if (conditionKey.equals(lastCondition.getKey())) {
                    dispatchCondition = lastCondition;
                    break;
                }
            }
        }
        return dispatchCondition;
    }

}
