/*
 * Builds a DOM with a report root carrying the version and date, one checkcode child, and one
 * hashedfile child per detail entry, then writes it to the stream in UTF-8.
 */
package com.briviza.ops.hashpack.report.dao.v1_1;

import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.dao.IReportWriter;
import com.briviza.ops.hashpack.service.Result;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Report v1.1 writer: the layout ReportReaderImpl reads.
 */
public class ReportWriterImpl extends AbstractReportDao implements IReportWriter {

	public ReportWriterImpl() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	public void write(OutputStream out, IReport report) throws IOException {
		Document doc = getDocumentBuilder().newDocument();
		Element root = doc.createElement("report");
		// getVersion comes from AbstractReportDao, so this attribute reads "1.1".
		root.setAttribute("version", String.valueOf(getVersion()));
		// getDateFormat builds a new SimpleDateFormat on each call, which formats in the JVM
		// default time zone and appends that zone's offset.
		root.setAttribute("date", getDateFormat().format(report.getDate().getTime()));
		Element node = doc.createElement("checkcode");
		// String.valueOf writes the text "null" when no check code result was set, instead of
		// failing.
		node.setAttribute("result", String.valueOf(report.getCheckCodeResult()));
		root.appendChild(node);
		// One hashedfile per file, in name order.
		Map<String, Result> detail = new TreeMap<String, Result>(report.getDetail());
		for (Iterator<Map.Entry<String, Result>> i = detail.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, Result> entry = i.next();
			node = doc.createElement("hashedfile");
			node.setAttribute("href", entry.getKey());
			node.setAttribute("result", String.valueOf(entry.getValue()));
			root.appendChild(node);
		}
		doc.appendChild(root);

		// The whole tree is serialized only once it is complete, so nothing reaches the stream if
		// an earlier step throws.
		ToolSet.writeDocumentToStream(doc, out, ToolSet.UTF_8_FILE_ENCODING);
	}
}
