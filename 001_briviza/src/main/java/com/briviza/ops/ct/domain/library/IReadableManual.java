/*
 * Exposes a readable manual's path, revision dates, incremental flag and identifier, and orders
 * such manuals.
 */
package com.briviza.ops.ct.domain.library;

import java.util.Calendar;

public interface IReadableManual extends Comparable<IReadableManual> {
	String getPath();

	Calendar getRevDate();

	Calendar getRevDateTime();

	Calendar getPrevRevDate();

	boolean isIncremental();

	String getFunctionalIdentifier();
}
