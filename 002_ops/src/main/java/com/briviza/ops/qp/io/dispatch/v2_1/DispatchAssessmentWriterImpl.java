/*
 * Writes dispatch assessments as Java properties text, mapping each fault code to its assessment
 * key under a fixed header comment.
 */
package com.briviza.ops.qp.io.dispatch.v2_1;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.qp.io.dispatch.IDispatchAssessmentWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class DispatchAssessmentWriterImpl implements IDispatchAssessmentWriter {

	public DispatchAssessmentWriterImpl() {
		super();
	}
	
	public void write( OutputStream out, Collection<IDispatchAssessment> dispatchAssessments) throws IOException  {

		Properties properties = new Properties();
		Iterator<IDispatchAssessment> i = dispatchAssessments.iterator();
		while (i.hasNext()){
			IDispatchAssessment dispatchAssessment = i.next();
			// Fault codes are keys, so a repeated code keeps only the last key; a null code or key
			// makes setProperty throw NullPointerException.
			properties.setProperty(dispatchAssessment.getFaultCode(),dispatchAssessment.getKey());
		}
		properties.store(out, "CT - Dispatch Assessments");
		
	}
}
