package com.briviza.ops.ct.service.searcher;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;

import java.util.Collection;
import java.util.Iterator;

/**
 * Finds the first dispatch item, in collection order, accepted by a matcher. Returns null when
 * none is accepted or the argument is null.
 */
public class DispatchItemSearcherImpl extends AbstractDispatchItemsSearcher implements IDispatchItemSearcher {

    /**
     * Interface for matching dispatch items.
     */
    private interface IMatcher {

        /**
         * Determines whether the given dispatch item matches the criteria.
         * @param item the current dispatch item to tests
         * @return true if the current dispatch item matches the criteria, false otherwise
         */
        boolean isMatching(IDispatchItem item);
    }

    /**
     * Constructor.
     */
    public DispatchItemSearcherImpl() {
        super();
    }

    /**
     * Constructor.
     * @param dispatchItems the list of dispatch items for this searcher
     */
    public DispatchItemSearcherImpl(Collection dispatchItems) {
        super(dispatchItems);
    }

    @Override
    public IDispatchItem getDispatchItem(IDispatchCondition dispatchCondition) {

        IDispatchItem dispatchItem = null;
        if (dispatchCondition != null) {

            // Matching uses Collection.contains, i.e. the condition's equals, not its key. Items
            // whose conditions are null are skipped.
            dispatchItem = getDispatchItem(new IMatcher() {
                @Override
                public boolean isMatching(IDispatchItem item) {
                    Collection conditions = item.getDispatchConditions();
                    return conditions != null && conditions.contains(dispatchCondition);
                }
            });
        }

        return dispatchItem;
    }

    @Override
    public IDispatchItem getDispatchItem(final String key) {

        IDispatchItem dispatchItem = null;
        if (key != null) {

            dispatchItem = getDispatchItem(new IMatcher() {
                @Override
                public boolean isMatching(IDispatchItem item) {
                    // The given key must end with the item's invariant key, e.g. "DOC/ITEM-42"
                    // matches an item keyed "ITEM-42".
                    return key.endsWith(item.getInvariantKey());
                }
            });
        }

        return dispatchItem;
    }

    @Override
    public IDispatchItem getDispatchItemFromTopic(final String solutionKey) {

        IDispatchItem dispatchItem = null;
        if (solutionKey != null) {

            dispatchItem = getDispatchItem(new IMatcher() {
                @Override
                public boolean isMatching(IDispatchItem item) {
                    // Same suffix rule as above, applied to the solution key.
                    return solutionKey.endsWith(item.getSolutionKey());
                }
            });
        }

        return dispatchItem;
    }

    /**
     * Search a dispatch item from the given user criteria.
     * @param matcher the matcher specifying how to evaluate all the dispatch items
     * @return the dispatch item found, null otherwise
     */
    private IDispatchItem getDispatchItem(IMatcher matcher) {
        IDispatchItem result = null;

        // The first accepted item wins. The items must be set before searching.
        Iterator iterator = getDispatchItems().iterator();
        while (iterator.hasNext()) {
            IDispatchItem item = (IDispatchItem) iterator.next();
            if (matcher.isMatching(item)) {
                result = item;
                break;
            }
        }

        return result;
    }
}
