package com.briviza.ops.qp.io.dispatch.v2_8;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.qp.io.dispatch.IDispatchAssessmentWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Writer class responsible of the writing of a set of IDispatchAssessment
 * element to an OutputStream, as properties mapping each fault code to the
 * assessment key
 */
public class DispatchAssessmentWriterImpl implements IDispatchAssessmentWriter {

	/* (non-Javadoc)
	 * @see com.briviza.ops.qp.io.dispatch.IDispatchAssessmentWriter#write(java.io.OutputStream, java.util.Collection)
	 */
	@Override
	public void write(OutputStream out, Collection<IDispatchAssessment> dispatchAssessments) throws IOException {
		Properties properties = new Properties();
		Iterator<IDispatchAssessment> i = dispatchAssessments.iterator();
		while (i.hasNext()) {
			IDispatchAssessment dispatchAssessment = i.next();
			// A fault code field may hold several codes separated by semicolons: "A1;B2" adds two
			// entries, both mapped to this key. A field with only separators adds none.
			StringTokenizer token = new StringTokenizer(dispatchAssessment.getFaultCode(), ";");
			String key = dispatchAssessment.getKey();
			while (token.hasMoreTokens()) {
				// If the same code appears in more than one assessment, the entry set last during
				// iteration wins.
				properties.setProperty(token.nextToken(), key);
			}
		}
		// Properties does not keep insertion order, so the order of lines in the output is not the
		// input order.
		properties.store( out, "CT - Dispatch Assessments" );
	}

}
