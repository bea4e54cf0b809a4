/*
 * Memoizes the delegate's dispatch assessments. The first call fetches through the proxy and
 * stores the collection; later calls return that same collection until clear(). For example, two
 * calls query the delegate once.
 */
package com.briviza.ops.ct.dao.dispatch.impl;

import com.briviza.ops.ct.dao.dispatch.IDispatchAssessmentsDao;

import java.util.Collection;

public class CacheableDispatchAssessmentsDao extends DispatchAssessmentsDaoProxy {

    private Collection dispatchAssessmentsCache;

    public CacheableDispatchAssessmentsDao() {
    }

    public CacheableDispatchAssessmentsDao(IDispatchAssessmentsDao dispatchAssessmentsDao) {
        super(dispatchAssessmentsDao);
    }

    public Collection getDispatchAssessmentsCache() {
        return dispatchAssessmentsCache;
    }

    public void setDispatchAssessmentsCache(Collection dispatchAssessmentsCache) {
        this.dispatchAssessmentsCache = dispatchAssessmentsCache;
    }

    public void clear() {
        // The delegate is cleared first and then the cache is reset, so the next read fetches
        // fresh data.
        super.clear();
        setDispatchAssessmentsCache(null);
    }

    public Collection getDispatchAssessments() {
        Collection dispatchAssessmentsCache = getDispatchAssessmentsCache();
        // A null result is not cached, so a delegate that returns null is queried again on every
        // call.
        if (dispatchAssessmentsCache == null) {
            dispatchAssessmentsCache = super.getDispatchAssessments();
            setDispatchAssessmentsCache(dispatchAssessmentsCache);
        }
        return dispatchAssessmentsCache;
    }

}
