package com.briviza.ops.hashpack.report.dao;

/**
 * Gives the report writer of a file version.
 */
public interface IReportWriterFactory {

	IReportWriter getReportWriter(float version) throws InstantiationException;
}
