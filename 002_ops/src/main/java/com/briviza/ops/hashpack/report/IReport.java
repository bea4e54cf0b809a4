package com.briviza.ops.hashpack.report;

import com.briviza.ops.hashpack.service.Result;

import java.util.Calendar;
import java.util.Map;

/**
 * The result of a verification.
 */
public interface IReport {

	/**
	 * @return true when the check code and every file are valid.
	 */
	boolean isSuccessfull();

	Calendar getDate();

	Result getCheckCodeResult();

	/**
	 * @return the result of each file, keyed by its relative name.
	 */
	Map<String, Result> getDetail();
}
