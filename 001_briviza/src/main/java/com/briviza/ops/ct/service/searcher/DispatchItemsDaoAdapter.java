/*
 * Dispatch items source that always returns the shared immutable empty set, so searchers built on
 * it find nothing.
 */
package com.briviza.ops.ct.service.searcher;

import com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao;

import java.util.Collection;
import java.util.Collections;

public class DispatchItemsDaoAdapter implements IDispatchItemsDao {

    @Override
    public Collection getDispatchItems() {
        return Collections.EMPTY_SET;
    }

}
