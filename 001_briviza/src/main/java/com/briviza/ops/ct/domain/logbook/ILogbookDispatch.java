/*
 * Exposes a logbook dispatch item's report title and the rank used for ordering.
 */
package com.briviza.ops.ct.domain.logbook;

public interface ILogbookDispatch {
	int DEFAULT_RANK = 0;
	
	String getReportTitle();

	int getRank();

}
