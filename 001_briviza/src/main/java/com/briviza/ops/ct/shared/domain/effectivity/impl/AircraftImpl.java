package com.briviza.ops.ct.shared.domain.effectivity.impl;

import java.util.Locale;

import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;

/**
 * This class is an implementation of {@link IAircraft}.<br>
 * It identifies an aircraft with its MSN and its ACN except if it is in the
 * baseline ACN = null
 * 
 *  
 */
public class AircraftImpl implements IAircraft {

    /**
     * msn.
     */
    private String msn;
    /**
     * acn.
     */
    private String acn;

    /**
     * default constructor.
     */
    public AircraftImpl() {
	// MSN and ACN stay null until set.
	super();
    }

    /**
     * Constructor of {@link AircraftImpl}.
     *
     * @param inMsn the msn
     * @param inAcn the acn (can be <code>null</code> with baseline)
     */
    public AircraftImpl(final String inMsn, final String inAcn) {
	super();
	setMsn(inMsn);
	setAcn(inAcn);
    }

    /**
     * @see com.briviza.ops.ct.shared.domain.effectivity.IAircraft#getMsn()
     */
    public String getMsn() {
	return msn;
    }

    /**
     * Sets the msn field.
     *
     * @param inMsn the value to assign to msn
     */
    public void setMsn(final String inMsn) {
	msn = inMsn;
    }

    /**
     * @see com.briviza.ops.ct.shared.domain.effectivity.IAircraft#getAcn()
     */
    public String getAcn() {
	return acn;
    }

    /**
     * Sets the acn field.
     *
     * @param inAcn the value to assign to acn
     */
    public void setAcn(final String inAcn) {
	acn = inAcn;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
	boolean result;
	if (o == null) {
	    result = false;
	} else if (o == this) {
	    result = true;
	} else if (o instanceof IAircraft) {
	    IAircraft aircraft = (IAircraft) o;
	    String msn1 = this.getMsn();
	    String msn2 = aircraft.getMsn();
	    // MSNs match ignoring case. Two null MSNs also match.
	    boolean resultTemp = (msn1 == msn2) || ((msn1 != null) && msn1.equalsIgnoreCase(msn2));
	    String acn1 = this.getAcn();
	    String acn2 = aircraft.getAcn();
	    if (resultTemp) {
		// ACNs match ignoring case and surrounding blanks. A null ACN only matches another null,
		// so a baseline aircraft never equals one that has an ACN.
		resultTemp = (acn1 == acn2) || ((acn1 != null) && (acn2 != null)
			&& acn1.trim().equalsIgnoreCase(acn2.trim()));
	    }
	    result = resultTemp;
	} else {
	    result = false;
	}

	return result;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
	// Only the MSN is hashed, so aircraft that differ only by ACN share a hash.
	String msn = getMsn();
	return (msn == null) ? 0 : msn.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	StringBuffer buffer = new StringBuffer();
	// Missing values print as "null", for example "[msn=42, acn=null]".
	buffer.append("[msn=").append(getMsn()).append(", acn=").append(getAcn()).append(']');
	return buffer.toString();
    }

}
