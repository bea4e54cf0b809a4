/*
 * Contract for serializing an IReport onto an output stream, tied through IDao to one format
 * version.
 */
package com.briviza.ops.hashpack.report.dao;

import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.shared.dao.IDao;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a report file.
 */
public interface IReportWriter extends IDao {

	void write(OutputStream out, IReport report) throws IOException;
}
