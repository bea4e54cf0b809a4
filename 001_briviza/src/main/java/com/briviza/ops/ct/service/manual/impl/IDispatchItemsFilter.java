/*
 * Strategy that turns a manual's dispatch items into the collection callers receive.
 */
package com.briviza.ops.ct.service.manual.impl;

import java.util.Collection;

public interface IDispatchItemsFilter {

    public Collection filterDispatchItems(Collection dispatchItems);
}
