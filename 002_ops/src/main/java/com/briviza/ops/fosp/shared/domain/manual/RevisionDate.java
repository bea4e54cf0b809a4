/*
 * Serializable pairing of a manual type with a revision date, plus an optional uid; both
 * constructors and the setters store values as given, except that an empty uid becomes null.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import java.io.Serializable;
import java.util.Date;

public class RevisionDate  implements Serializable {
	
	private static final long serialVersionUID = -2908063391094285223L;

	public RevisionDate() {
        super();
    }
    public RevisionDate(String manualType, Date revDate) {
        super();
        this.manualType = manualType;
        this.revDate = revDate;
    }

    private String uid = null;

	private String manualType;

	private Date revDate = null;




	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}




	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
	    // An empty uid is turned into null so that a blank uid and a missing uid look the same
	    // through getUid.
	    if (uid != null && uid.length() == 0) {
	        uid = null;
	    }
		this.uid = uid;
	}




	/**
	 * @return the revDate
	 */
	public Date getRevDate() {
		return revDate;
	}




	/**
	 * @param revDate the revDate to set
	 */
	public void setRevDate(Date revDate) {
		this.revDate = revDate;
	}




	public String getManualType() {
		return manualType;
	}




	public void setManualType(String manualType) {
		this.manualType = manualType;
	}
	
	

}
