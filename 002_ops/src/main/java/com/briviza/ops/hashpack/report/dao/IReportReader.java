/*
 * Contract for turning an input stream into an IReport, tied through IDao to one format version.
 */
package com.briviza.ops.hashpack.report.dao;

import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.shared.dao.IDao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a report file.
 */
public interface IReportReader extends IDao {

	IReport read(InputStream in) throws IOException;
}
