package com.briviza.ops.ct.io.dispatch.v2_1;

import com.briviza.ops.ct.io.dispatch.IDispatchAssessmentReader;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchAssessmentImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * Implementation of {@link IDispatchAssessmentReader} for the v2.1 file the publisher writes: a
 * properties file mapping each fault code to the key of its dispatch assessment. Each entry gives
 * one assessment whose key is prefixed with the manual unique key and "_".
 * </p>
 */
public class DispatchAssessmentReaderImpl implements IDispatchAssessmentReader {

	private String manualUniqueKey;

	public void setManualUniqueKey(String manualUID) {
		this.manualUniqueKey = manualUID;
	}

	public Collection read(InputStream in) throws IOException {
		Properties properties = new Properties();
		properties.load(in);
		Collection dispatchAssessments = new ArrayList();
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			DispatchAssessmentImpl dispatchAssessment = new DispatchAssessmentImpl();
			dispatchAssessment.setFaultCode((String) entry.getKey());
			dispatchAssessment.setKey(manualUniqueKey + "_" + entry.getValue());
			dispatchAssessments.add(dispatchAssessment);
		}
		return dispatchAssessments;
	}
}
