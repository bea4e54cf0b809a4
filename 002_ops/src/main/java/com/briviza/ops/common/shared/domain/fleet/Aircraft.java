package com.briviza.ops.common.shared.domain.fleet;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Aircraft DTO, defining general fields for aircraft.
 *
 * 
 */
public class Aircraft implements Comparable, Serializable {

	/** <code>serialVersionUID</code> Comment for serialVersionUID default. */
	private static final long serialVersionUID = -1558392985614670575L;

	/** The id field corresponding to 'aircraft.id' DB field. */
	private Integer id = null;

	/**
	 * The msn field corresponding to 'aircraft.msn' DB field. The MSN is
	 * theoretically unique.
	 */
	private String msn = null;

	/** The tail number of the aircraft. */
	private String tailNumber = null;

	/** The aircraft model */
	private AircraftModel model = null;

	/** The aircraft program (ac-program of the manual). */
	private String program = null;

	/**
	 * Serial number list for this aircraft.
	 */
	private Set fsnList = null;

	/**
	 * Default low level constructor.
	 */
	public Aircraft() {

		// Starts empty so addFsn works right after construction; addFsn needs a non-null set, so
		// replace a null set before adding.
		fsnList = new HashSet();
	}

	/**
	 * Get the id field value corresponding to 'aircraft.id' DB field.
	 * 
	 * @return Integer - aircraft.id value 
	 */
	public Integer getId() {

		return this.id;
	}

	/**
	 * Set the id field value corresponding to 'aircraft.id' DB field.
	 * 
	 * @param anId
	 *            the id value.
	 */
	public void setId(final Integer anId) {
		Integer theId = anId;
		// Zero means "no id": setId(0) makes getId() return null, the same as an aircraft never
		// given an id.
		if (anId != null && anId.intValue() == 0) {
			theId = null;
		}
		this.id = theId;
	}

	/**
	 * Get The msn field value corresponding to 'aircraft.msn' DB field.
	 * 
	 * @return String
	 */
	public String getMsn() {

		return this.msn;
	}

	/**
	 * Set The msn field value corresponding to 'aircraft.msn' DB field.
	 * 
	 * @param anMsn
	 *            The msn field value corresponding to 'aircraft.msn' DB field.
	 */
	public void setMsn(final String anMsn) {

		this.msn = anMsn;
	}

	/**
	 * @return the fsnList
	 */
	public Set getFsnList() {
		return this.fsnList;
	}

	/**
	 * @param fsnList
	 *            the fsnList to set
	 */
	public void setFsnList(final Set fsnList) {
		this.fsnList = fsnList;
	}

	/**
	 * Helper to add a serial number to this aircraft list
	 */
	public void addFsn(final Fsn aFsn) {
		// Duplicates are dropped by Fsn.equals, i.e. entries with the same fsn and cusCode pair.
		this.fsnList.add(aFsn);
	}

	/**
	 * Set The tailNumber field value corresponding to 'aircraft.tailNumber' DB
	 * field.
	 * 
	 * @param aTailNumber
	 *            the new value for
	 */
	public void setTailNumber(final String aTailNumber) {

		this.tailNumber = aTailNumber;
	}

	/**
	 * Get The tailNumber field value corresponding to 'aircraft.tailNumber' DB
	 * field.
	 * 
	 * @return tailNumber
	 */
	public String getTailNumber() {

		return this.tailNumber;
	}

	/**
	 * Get aircraft model
	 * 
	 * @return airctaft model
	 */
	public AircraftModel getModel() {

		return this.model;
	}

	/**
	 * Set aircraft model
	 * 
	 * @param aModel
	 *            , the new aircraft model
	 */
	public void setModel(final AircraftModel aModel) {

		this.model = aModel;
	}

	public String getProgram() {
		return this.program;
	}

	public void setProgram(final String aProgram) {
		this.program = aProgram;
	}

	/**
	 * Use MSN to check equality
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean result = true;

		if (this == obj) {
			result = true;
		} else if (!(obj instanceof Aircraft)) {
			result = false;
		} else {
			// Equality is decided by msn alone, so two aircraft with the same msn are equal
			// whatever their id, tail number or model; two with null msn are equal too.
			final int compareResult = this.compareTo(obj);
			if (compareResult != 0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Basic hashcode, used to store an objects in suitable collection
	 */
	@Override
	public int hashCode() {
		// Matches equals: an equal msn gives an equal hash, and every null-msn aircraft hashes to
		// 0.
		return this.msn == null ? 0 : this.msn.hashCode();
	}

	/**
	 * Comparator by msn !
	 */
	public int compareTo(final Object obj) {
		int result = 0;
		if (obj == this) {
			result = 0;
		} else {
			// The argument must be an Aircraft.
			final Aircraft ac = (Aircraft) obj;
			// A null msn sorts before any non-null msn; two null msns compare as 0.
			if ((this.msn == null) && (ac.getMsn() != null)) {
				result = -1;
			} else if (this.msn != null && ac.getMsn() == null) {
				result = 1;
			} else if (this.msn != null && ac.getMsn() != null) {
				result = this.msn.compareTo(ac.getMsn());
			}

		}
		return result;
	}
}
