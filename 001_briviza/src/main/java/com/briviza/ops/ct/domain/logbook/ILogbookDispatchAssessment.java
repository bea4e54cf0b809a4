/*
 * Combines logbook title and rank with the shared dispatch assessment type.
 */
package com.briviza.ops.ct.domain.logbook;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;

public interface ILogbookDispatchAssessment extends ILogbookDispatch,
		IDispatchAssessment {
}
