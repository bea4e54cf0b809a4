/*
 * Reads dispatch assessments from a configured stream source using an injected reader.
 */
package com.briviza.ops.ct.dao.dispatch.impl;

import com.briviza.ops.common.dao.AbstractStreamSourceDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.dao.dispatch.IDispatchAssessmentsDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.io.dispatch.IDispatchAssessmentReader;

import java.io.InputStream;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

public class DispatchAssessmentsDaoImpl extends AbstractStreamSourceDao implements IDispatchAssessmentsDao {

    private IDispatchAssessmentReader dispatchAssessmentReader;

    public IDispatchAssessmentReader getDispatchAssessmentReader() {
        return dispatchAssessmentReader;
    }

    public void setDispatchAssessmentReader(IDispatchAssessmentReader dispatchAssessmentReader) {
        this.dispatchAssessmentReader = dispatchAssessmentReader;
    }

    /**
     * Passes the reader through Utils.checkInitializedMember with a descriptive label before each
     * use.
     */
    protected IDispatchAssessmentReader checkDispatchAssessmentReader() {
        return (IDispatchAssessmentReader) Utils.checkInitializedMember("Dispatch assessment reader",
                getDispatchAssessmentReader());
    }

    public Collection getDispatchAssessments() {
        // This step sits outside the try, so a stream source problem is not wrapped as FD2008.
        IStreamSource streamSource = checkStreamSource();
        InputStream inputStream = null;
        try {
            // The stream is opened before the reader is checked. A missing reader therefore still
            // fails inside the try, where it is reported as FD2008 and the stream is closed.
            inputStream = streamSource.getInputStream();
            return checkDispatchAssessmentReader().read(inputStream);
        } catch (Exception e) {
            // Logged through bite rather than error, then rethrown as an unchecked exception
            // carrying the same localized FD2008 message.
            CtDaoLoggerTracer.getInstance().bite("FD2008", null, new Object[] { streamSource.getName() }, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = CtDaoResource.getInstance().getMessage("FD2008", new Object[] { streamSource.getName() });
            throw new RuntimeException(errorMessage, e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

}
