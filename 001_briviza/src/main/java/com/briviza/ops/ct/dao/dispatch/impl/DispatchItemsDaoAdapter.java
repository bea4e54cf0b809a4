/*
 * No-op implementation whose dispatch items are always the shared, immutable empty set.
 */
package com.briviza.ops.ct.dao.dispatch.impl;

import com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao;

import java.util.Collection;
import java.util.Collections;

public class DispatchItemsDaoAdapter implements IDispatchItemsDao {

    public Collection getDispatchItems() {
        return Collections.EMPTY_SET;
    }

}
