package com.briviza.ops.hashpack.report.dao.v1_1;

import com.briviza.ops.hashpack.shared.dao.AbstractDao;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Base of the report v1.1 reader and writer.
 */
public abstract class AbstractReportDao extends AbstractDao {

	private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

	protected AbstractReportDao() {
		super(1.1f);
	}

	/**
	 * @return the format of the report "date" attribute, e.g. 2024-05-01T14:03:22+0200.
	 */
	protected DateFormat getDateFormat() {
		return new SimpleDateFormat(DATE_PATTERN);
	}
}
