/*
 * Declares writing a collection of dispatch assessments to an output stream, with failures
 * surfaced as IOException.
 */
package com.briviza.ops.qp.io.dispatch;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

public interface IDispatchAssessmentWriter {

	void write( OutputStream out, Collection<IDispatchAssessment> dispatchAssessments) throws IOException; 
}
