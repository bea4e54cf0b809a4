package com.briviza.ops.hashpack.report.dao.v1_1;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.ReportImpl;
import com.briviza.ops.hashpack.report.dao.IReportReader;
import com.briviza.ops.hashpack.service.Result;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <code>IReportReader</code> Implementation.
 *
 */
public class ReportReaderImpl extends AbstractReportDao implements IReportReader {

	public ReportReaderImpl() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	public IReport read(InputStream in) throws IOException {
		IReport report;
		// Checked before the try block so a null stream surfaces as NullPointerException rather
		// than being wrapped.
		if (in == null) {
			throw new NullPointerException();
		}
		report = new ReportImpl();
		try {
			final Document doc = this.getDocumentBuilder().parse(in);
			final Element reportXMLElement = doc.getDocumentElement();
			report = readReport(reportXMLElement);
		} catch (Exception e) {
			// Every failure is rewrapped here with hashpack-err-034, including runtime errors from
			// missing elements. Date errors already wrapped by readReport are therefore wrapped
			// twice, and the original is kept as the cause.
			final String pattern = Resources.getErrorResource().getString("hashpack-err-034");
			final String message = MessageFormat.format(pattern, e.getMessage());
			IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;
		}
		return report;
	}

	/**
	 * Reads a <code>Report</code> instance from an XML element.
	 * @param reportElement Report element to be read from.
	 * @return A <code>Report</code> instance.
	 * @throws IOException if the report date cannot be parsed.
	 */
	private ReportImpl readReport(Element reportElement) throws IOException {
		final ReportImpl report = new ReportImpl();
		// Reads the date
		final String dateReport = reportElement.getAttribute("date");
		final Calendar date;
		try {
			final Date time = this.getDateFormat().parse(dateReport);
			date = Calendar.getInstance();
			date.setTime(time);
		} catch (ParseException e) {
			final String pattern = Resources.getErrorResource().getString("hashpack-err-035");
			final String message = MessageFormat.format(pattern, e.getMessage());
			IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;
		}
		report.setDate(date);
		// Reads the check code result.
		final Element checkCodeResultElement = (Element) reportElement.getElementsByTagName("checkcode").item(0);
		final Result result = readCheckCodeResult(checkCodeResultElement);
		report.setCheckCodeResult(result);
		NodeList hashFilesElements = reportElement.getElementsByTagName("hashedfile");
		// Keyed by href, so a later hashedfile with the same href replaces the earlier result.
		HashMap<String, Result> detail = new HashMap<String, Result>();
		for (int i = 0; i < hashFilesElements.getLength(); i++) {
			Element hashFileElement = (Element) hashFilesElements.item(i);
			Map.Entry<String, Result> entry = readHashFile(hashFileElement);
			detail.put(entry.getKey(), entry.getValue());
		}
		report.setDetail(detail);
		return report;
	}

	/**
	 * Read a <code>Result</code> instance from an XML element.
	 * @param resultElement XML element to be read from.
	 * @return A <code>Result</code> instance.
	 */
	private Result readCheckCodeResult(Element resultElement) {
		final Result result;
		final String resultElementValue = resultElement.getAttribute("result");
		result = Result.parse(resultElementValue);
		return result;
	}

	/**
	 * Reads the file reference and its result from a hashed file element.
	 * The returned entry ignores <code>setValue</code>.
	 */
	private Map.Entry<String, Result> readHashFile(Element hashFileElement) {
		final String refFileName = hashFileElement.getAttribute("href");
		final String hashFileValue = hashFileElement.getAttribute("result");
		final Result result = Result.parse(hashFileValue);
		// Carries one href and result pair into readReport's map.
		Map.Entry<String, Result> entry = new Map.Entry<String, Result>() {
			public String getKey() {
				return refFileName;
			}
			public Result getValue() {
				return result;
			}
			public Result setValue(Result value) {
				return result;
			}
		};
		return entry;
	}


}
