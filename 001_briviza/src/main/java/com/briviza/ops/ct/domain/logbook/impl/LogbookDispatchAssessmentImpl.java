package com.briviza.ops.ct.domain.logbook.impl;

import com.briviza.ops.ct.domain.logbook.ILogbookDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchAssessmentImpl;

public class LogbookDispatchAssessmentImpl extends DispatchAssessmentImpl
		implements ILogbookDispatchAssessment {

	protected int rank;

	public LogbookDispatchAssessmentImpl() {
		super();
	}

	/**
	 * Constructor with all fields params.
	 * 
	 * @param effgrID
	 *            effgrId
	 * @param faultcode
	 *            faultcode
	 * @param key
	 *            key pk key
	 * @param rank
	 *            rank
	 * @param reportTitle
	 *            reportTitle
	 */
	public LogbookDispatchAssessmentImpl(String effgrID, String faultcode,
			String key, int rank, String reportTitle) {
		super();
		setEffectivityGroup(effgrID);
		setFaultCode(faultcode);
		setKey(key);
		setRank(rank);
		setReportTitle(reportTitle);
	}

	/**
	 * @param reportTitle
	 *            The reportTitle to set.
	 */
	public void setReportTitle(String reportTitle) {
		// The report title has no field of its own. It is stored as the inherited title, so
		// setTitle and setReportTitle overwrite each other.
		setTitle(reportTitle);
	}

	/**
	 * @param rank
	 *            The rank to set.
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * @return Returns the reportTitle.
	 */
	public String getReportTitle() {
		return getTitle();
	}

	/**
	 * @return Returns the rank.
	 */
	public int getRank() {
		return this.rank;
	}

	/**
	 * Equals override.
	 * 
	 * {@inheritDoc}
	 */
	public boolean equals(Object obj) {
		// Besides the inherited checks, requires exactly the same class, the same rank and the
		// same report title, where two nulls count as equal.
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LogbookDispatchAssessmentImpl other = (LogbookDispatchAssessmentImpl) obj;
		if (this.rank != other.rank) {
			return false;
		}
		String reportTitle = getReportTitle();
		String reportTitle2 = other.getReportTitle();
		if (reportTitle == null) {
			if (reportTitle2 != null) {
				return false;
			}
		} else if (!reportTitle.equals(reportTitle2)) {
			return false;
		}
		return true;
	}

}
