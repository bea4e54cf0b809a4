/*
 * Holds one readable manual's data, all set by the constructor and changeable through setters. Its
 * natural order puts newer revisions first. compareTo compares the other manual's dates against
 * this one's, and falls back to revision date-time when revision dates tie.
 */
package com.briviza.ops.ct.domain.library.impl;

import com.briviza.ops.ct.domain.library.IReadableManual;

import java.util.Calendar;

public class ReadableManualImpl implements IReadableManual {
	private String functionalIdentifier;

	private String path;

	private Calendar revDate;
	
	private Calendar revDateTime;

	private Calendar prevRevDate;

	private boolean incremental;

	public ReadableManualImpl(String functionalIdentifier, String path, Calendar revDate, Calendar revDateTime, Calendar prevRevDate, boolean incremental) {
		super();
		this.path = path;
		this.revDate = revDate;
		this.revDateTime = revDateTime;
		this.prevRevDate = prevRevDate;
		this.incremental = incremental;
		this.functionalIdentifier = functionalIdentifier;
	}

	/**
	 * @return Returns the functionalIdentifier.
	 */
	public String getFunctionalIdentifier() {
		return this.functionalIdentifier;
	}

	/**
	 * @param functionalIdentifier
	 *            The functionalIdentifier to set.
	 */
	public void setFunctionalIdentifier(String functionalIdentifier) {
		this.functionalIdentifier = functionalIdentifier;
	}

	/**
	 * @return Returns the path.
	 */
	public String getPath() {
		return this.path;
	}

	/**
	 * @param path
	 *            The path to set.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return Returns the revDate.
	 */
	public Calendar getRevDate() {
		return this.revDate;
	}

	/**
	 * @param revDate
	 *            The revDate to set.
	 */
	public void setRevDate(Calendar revDate) {
		this.revDate = revDate;
	}
	
	public Calendar getRevDateTime() {
		return this.revDateTime;
	}
	
	public void setRevDateTime(Calendar revDateTime) {
		this.revDateTime = revDateTime;
	}

	/**
	 * @return Returns the prevRevDate.
	 */
	public Calendar getPrevRevDate() {
		return this.prevRevDate;
	}

	/**
	 * @param prevRevDate
	 *            The prevRevDate to set.
	 */
	public void setPrevRevDate(Calendar prevRevDate) {
		this.prevRevDate = prevRevDate;
	}

	/**
	 * @return Returns the incremental.
	 */
	public boolean isIncremental() {
		return this.incremental;
	}

	/**
	 * @param incremental
	 *            The incremental to set.
	 */
	public void setIncremental(boolean incremental) {
		this.incremental = incremental;
	}

	public int compareTo(IReadableManual o) {
		// Reversed order: the argument's date is compared to this one, so a later revDate sorts
		// earlier. A null revDate on either side throws NullPointerException.
		int compareTo = o.getRevDate().compareTo(this.getRevDate());
		if (compareTo == 0) {
			// On a date tie, the date-times are compared when both exist. If only one side has a
			// date-time, it is compared against the other side's plain date. If neither has one,
			// the result stays 0.
			if (o.getRevDateTime() != null && this.getRevDateTime() != null) {
				compareTo = o.getRevDateTime().compareTo(this.getRevDateTime());
			} else if (o.getRevDateTime() != null) {
				// For example, with equal revDates and o's date-time later than this revDate, the
				// result is positive and o sorts before this.
				compareTo = o.getRevDateTime().compareTo(this.getRevDate());
			} else if (this.getRevDateTime() != null) {
				compareTo = o.getRevDate().compareTo(this.getRevDateTime());
			}
		}
		return compareTo;
	}
	

}
