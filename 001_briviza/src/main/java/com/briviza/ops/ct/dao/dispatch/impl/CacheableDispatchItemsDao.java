/*
 * Memoizes dispatch items fetched through DispatchItemsDaoProxy, which is given both the main and
 * global DAOs. The result is kept until clear() resets it.
 */
package com.briviza.ops.ct.dao.dispatch.impl;

import com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao;

import java.util.Collection;

public class CacheableDispatchItemsDao extends DispatchItemsDaoProxy {

    private Collection dispatchItemsCache;

    public CacheableDispatchItemsDao() {
    }

    public CacheableDispatchItemsDao(IDispatchItemsDao dispatchItemsDao, IDispatchItemsDao globalDispatchItemsDao) {
        super(dispatchItemsDao, globalDispatchItemsDao);
    }

    public Collection getDispatchItemsCache() {
        return dispatchItemsCache;
    }

    public void setDispatchItemsCache(Collection dispatchItemsCache) {
        this.dispatchItemsCache = dispatchItemsCache;
    }

    public void clear() {
        // The superclass is cleared before the cache is dropped, so the next call re-reads through
        // the proxy.
        super.clear();
        setDispatchItemsCache(null);
    }

    public Collection getDispatchItems() {
        Collection dispatchItemsCache = getDispatchItemsCache();
        // Only a non-null result is stored; a null result triggers a fetch on every call.
        if (dispatchItemsCache == null) {
            dispatchItemsCache = super.getDispatchItems();
            setDispatchItemsCache(dispatchItemsCache);
        }
        return dispatchItemsCache;
    }
}
