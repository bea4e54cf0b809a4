/*
 * Combines logbook title and rank with the shared dispatch condition type.
 */
package com.briviza.ops.ct.domain.logbook;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;

public interface ILogbookDispatchCondition extends ILogbookDispatch, IDispatchCondition {

}
