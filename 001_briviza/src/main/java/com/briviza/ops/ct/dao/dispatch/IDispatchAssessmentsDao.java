/*
 * Contract for fetching the collection of dispatch assessments.
 */
package com.briviza.ops.ct.dao.dispatch;

import java.util.Collection;

public interface IDispatchAssessmentsDao {
    Collection getDispatchAssessments();
}
