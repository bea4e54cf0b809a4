/*
 * Delegating DAO that forwards getDispatchAssessments to a settable delegate; the cacheable
 * subclass builds on it. The no-arg constructor leaves the delegate null until the setter runs.
 */
package com.briviza.ops.ct.dao.dispatch.impl;

import com.briviza.ops.common.io.ICacheable;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.dao.dispatch.IDispatchAssessmentsDao;

import java.util.Collection;

public class DispatchAssessmentsDaoProxy implements IDispatchAssessmentsDao, ICacheable {

    private IDispatchAssessmentsDao dispatchAssessmentsDao;

    public DispatchAssessmentsDaoProxy() {
    }

    public DispatchAssessmentsDaoProxy(IDispatchAssessmentsDao dispatchAssessmentsDao) {
        setDispatchAssessmentsDao(dispatchAssessmentsDao);
    }

    public IDispatchAssessmentsDao getDispatchAssessmentsDao() {
        return dispatchAssessmentsDao;
    }

    public void setDispatchAssessmentsDao(IDispatchAssessmentsDao dispatchAssessmentsDao) {
        this.dispatchAssessmentsDao = dispatchAssessmentsDao;
    }

    /**
     * Every fetch passes the delegate through Utils.checkInitializedMember with a descriptive
     * label.
     */
    private IDispatchAssessmentsDao checkDispatchAssessmentsDao() {
        return (IDispatchAssessmentsDao) Utils.checkInitializedMember("Dispatch assessments DAO",
                getDispatchAssessmentsDao());
    }

    public Collection getDispatchAssessments() {
        return checkDispatchAssessmentsDao().getDispatchAssessments();
    }

    public void clear() {
        // Uses the raw getter, not the check. With no delegate set, instanceof is false and clear
        // does nothing.
        IDispatchAssessmentsDao dispatchAssessmentsDao = getDispatchAssessmentsDao();
        // Clearing cascades only to delegates that are themselves ICacheable, so nested caches
        // reset together.
        if (dispatchAssessmentsDao instanceof ICacheable) {
            ((ICacheable) dispatchAssessmentsDao).clear();
        }
    }
}
