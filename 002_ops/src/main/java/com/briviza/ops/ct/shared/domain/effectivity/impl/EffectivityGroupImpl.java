/*
 * Holds an effectivity group as an identifier plus an aircraft collection, both set through
 * setters. Equality and hashing depend on the identifier alone, so set or map membership ignores
 * the aircraft, which only show up in toString. Equality accepts any IEffectivityGroup, so another
 * implementation with the same identifier compares equal from this side.
 */
package com.briviza.ops.ct.shared.domain.effectivity.impl;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;

import java.util.Collection;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Effectivity group implementation.
 */
public class EffectivityGroupImpl implements IEffectivityGroup {

    /** Effectivity group identifier. */
    private String identifier;

    /** Association of aircrafts. */
    private Collection aircrafts;

    /**
     * @see com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup#getAircrafts()
     */
    @Override
    public Collection getAircrafts() {
        // Returns the stored reference itself, so caller changes show through; null until
        // setAircrafts is called.
        return aircrafts;
    }

    /**
     * Getter identifier.
     * 
     * @return identifier.
     */
    @Override
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Setter identifier.
     * 
     * @param idEffectivityGroup effectivity group identifier.
     */
    public void setIdentifier(final String idEffectivityGroup) {
        // Changing the identifier changes equals and hashCode, so a group already held in a
        // hash-based collection should not be renamed there.
        identifier = idEffectivityGroup;
    }

    /**
     * Setter new aircrafts.
     * 
     * @param newAircrafts aircraft.
     */
    public void setAircrafts(final Collection newAircrafts) {
        // Stores the given reference as is; null is accepted.
        aircrafts = newAircrafts;
    }

    // BUSINESS METHOD

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        boolean equal;
        if (o == null) {
            equal = false;
        } else if (o == this) {
            equal = true;
        } else if (o instanceof IEffectivityGroup) {
            final IEffectivityGroup e = (IEffectivityGroup) o;

            final String identifier1 = getIdentifier();
            final String oIdentifier = e.getIdentifier();

            // Case-sensitive match; two groups with null identifiers compare equal.
            equal = identifier1 == oIdentifier || identifier1 != null && identifier1.equals(oIdentifier);
        } else {
            equal = false;
        }
        return equal;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final String identifier1 = getIdentifier();
        // Consistent with equals: equal identifiers give equal hashes, and a null identifier
        // hashes to 0.
        return identifier1 == null ? 0 : identifier1.hashCode();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // ToStringBuilder prints the class name, the identifier and the aircraft collection's own
        // toString.
        return new ToStringBuilder(this).append("identifier", getIdentifier()).append("aircrafts", getAircrafts()).toString();
    }
}
