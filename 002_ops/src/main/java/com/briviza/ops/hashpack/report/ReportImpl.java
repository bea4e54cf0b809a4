/*
 * Holds the outcome of one hash pack check: when it was made, the result for the check code, and a
 * result for each hashed file keyed by name. isSuccessfull reads the check code result and the
 * file results and reports the whole check as good only when every one of them is VALID_HASH_CODE.
 */
package com.briviza.ops.hashpack.report;

import com.briviza.ops.hashpack.service.Result;

import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * <code>IReport</code> implementation. The date is the creation time unless set.
 */
public class ReportImpl implements IReport {

	/**
	 * Set to the moment of construction, so a report whose date is never set still carries a time.
	 */
	private Calendar date = Calendar.getInstance();

	private Result checkCodeResult;

	/**
	 * Starts as an immutable empty map, so a report without detail succeeds on its check code
	 * alone.
	 */
	private Map<String, Result> detail = Collections.emptyMap();

	public boolean isSuccessfull() {
		// An unset (null) check code result fails here, like any result other than
		// VALID_HASH_CODE.
		if (checkCodeResult != Result.VALID_HASH_CODE) {
			return false;
		}
		// Stops at the first file whose result is not valid; the map keys (file names) are not
		// consulted.
		for (Iterator<Result> i = detail.values().iterator(); i.hasNext();) {
			if (i.next() != Result.VALID_HASH_CODE) {
				return false;
			}
		}
		return true;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public Result getCheckCodeResult() {
		return checkCodeResult;
	}

	public void setCheckCodeResult(Result checkCodeResult) {
		this.checkCodeResult = checkCodeResult;
	}

	public Map<String, Result> getDetail() {
		return detail;
	}

	public void setDetail(Map<String, Result> detail) {
		this.detail = detail;
	}
}
