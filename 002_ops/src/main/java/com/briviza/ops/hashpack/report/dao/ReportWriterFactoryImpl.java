/*
 * Maps report format versions to writer class names in the table inherited from
 * AbstractDaoFactory, and hands back a writer for a requested version.
 */
package com.briviza.ops.hashpack.report.dao;

import com.briviza.ops.hashpack.shared.dao.AbstractDaoFactory;

import java.util.Map;

/**
 * Factory for creating the IReportWriter object.
 */
public class ReportWriterFactoryImpl extends AbstractDaoFactory implements IReportWriterFactory {

	public ReportWriterFactoryImpl() {
		Map daos = getDaoClassNames();
		// Version 1.1 is the only one registered here, so getReportWriter(1.1f) is the only
		// version this constructor maps to a writer class.
		daos.put(new Float(1.1F), "com.briviza.ops.hashpack.report.dao.v1_1.ReportWriterImpl");
	}

	public IReportWriter getReportWriter(float version) throws InstantiationException {
		return (IReportWriter) getDaoInstance(version);
	}
}
