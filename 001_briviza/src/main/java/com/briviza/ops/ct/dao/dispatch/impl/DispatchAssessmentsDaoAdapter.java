/*
 * No-op implementation that always returns the shared, immutable empty set.
 */
package com.briviza.ops.ct.dao.dispatch.impl;

import com.briviza.ops.ct.dao.dispatch.IDispatchAssessmentsDao;

import java.util.Collection;
import java.util.Collections;

public class DispatchAssessmentsDaoAdapter implements IDispatchAssessmentsDao {

    public Collection getDispatchAssessments() {
        return Collections.EMPTY_SET;
    }

}
