package com.briviza.ops.ct.shared.domain.effectivity.impl;

import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;

/**
 * MSN/ACN aircraft definition implementation for effectivity filtering.
 */
public class AircraftImpl implements IAircraft {

    /** MSN value if any. */
    private String msn;

    /** ACN value if any. */
    private String acn;

    // CONSTRUCTOR

    /**
     * Constructs a new aircraft.
     */
    public AircraftImpl() {
        super();
    }

    /**
     * Overloaded constructor.
     * 
     * @param aMsn wish msn if any
     * @param anAcn wish acn if any
     */
    public AircraftImpl(String aMsn, String anAcn) {
        super();

        // Both values are optional and stored as given, without trimming or case folding.
        setMsn(aMsn);
        setAcn(anAcn);
    }

    // BUSINESS METHOD

    /**
     * @see com.briviza.ops.ct.shared.domain.effectivity.IAircraft#getMsn()
     */
    @Override
    public String getMsn() {
        return msn;
    }

    /**
     * Setter msn.
     * 
     * @param newMsn new msn.
     */
    public void setMsn(String newMsn) {
        msn = newMsn;
    }

    /**
     * @see com.briviza.ops.ct.shared.domain.effectivity.IAircraft#getAcn()
     */
    @Override
    public String getAcn() {
        return acn;
    }

    /**
     * Setter Acn.
     * 
     * @param newAcn new Acn.
     */
    public void setAcn(String newAcn) {
        acn = newAcn;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        boolean equals;
        if (o == null) {
            equals = false;
        } else if (o == this) {
            equals = true;
        } else if (o instanceof IAircraft) {
            final IAircraft a = (IAircraft) o;

            final String msn = getMsn();
            final String oMsn = a.getMsn();
            // MSN matches case-insensitively but untrimmed. ACN matches trimmed and
            // case-insensitively, so " ab" equals "AB ". A null ACN matches only another null.
            final boolean equalMsn = msn == oMsn || msn != null && msn.equalsIgnoreCase(oMsn);

            final String acn = getAcn();
            final String oAcn = a.getAcn();
            final boolean equalAcn = acn == oAcn || acn != null && oAcn != null && acn.trim().equalsIgnoreCase(oAcn.trim());

            equals = equalMsn && equalAcn;
        } else {
            equals = false;
        }
        return equals;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash uses only the MSN, so aircraft differing only by ACN share a bucket.
        final String msn = getMsn();
        int hash = 0;
        if (msn != null) {
            for (int i = 0; i < msn.length(); i++) {
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(msn.charAt(i)));
            }
        }
        return hash;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Example output: "[msn=12, acn=null]".
        final StringBuffer buffer = new StringBuffer();
        buffer.append("[msn=").append(getMsn()).append(", acn=").append(getAcn()).append(']');
        return buffer.toString();
    }
}
