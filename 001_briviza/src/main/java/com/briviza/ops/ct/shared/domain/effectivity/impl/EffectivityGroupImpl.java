package com.briviza.ops.ct.shared.domain.effectivity.impl;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;

import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class is an implementation of {@link IEffectivityGroup}.<br>
 * It defines an effectivity thanks to a collection of aircrafts and an
 * identifier
 * 
 *  
 */
public class EffectivityGroupImpl implements IEffectivityGroup {

    /**
     * identifier.
     */
    private String identifier;

    /**
     * aircrafts.
     */
    private Collection aircrafts;

    /**
     * default constructor.
     */
    public EffectivityGroupImpl() {
        // Identifier and aircrafts stay null until set.
        super();
    }

    /**
     * @see com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup
     *      #getIdentifier()
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the identifier field.
     * @param inIdentifier the value to assign to identifier
     */
    public void setIdentifier(final String inIdentifier) {
        identifier = inIdentifier;
    }

    /**
     * @see com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup#getAircrafts()
     */
    public Collection getAircrafts() {
        return aircrafts;
    }

    /**
     * @param inAircrafts the aircrafts to set
     */
    public void setAircrafts(final Collection inAircrafts) {
        // The collection is stored by reference, not copied.
        aircrafts = inAircrafts;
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
        } else if (o instanceof IEffectivityGroup) {
            IEffectivityGroup effectivityGroup = (IEffectivityGroup) o;
            String identifier1 = this.getIdentifier();
            String identifier2 = effectivityGroup.getIdentifier();
            // Groups are equal by identifier alone. Groups with the same identifier but different
            // aircrafts are equal, and two null identifiers are equal.
            result = ((identifier1 == identifier2) || ((identifier1 != null) && identifier1.equals(identifier2)));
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
        String identifier = getIdentifier();
        // Hashes the same field equals uses, with 0 for a null identifier.
        return (identifier == null) ? 0 : identifier.hashCode();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Includes the class name, the identity hash and each aircraft's own toString, such as
        // AircraftImpl's "[msn=..., acn=...]".
        return new ToStringBuilder(this)
            .append("identifier", getIdentifier())
            .append("aircrafts", getAircrafts())
            .toString();
    }

}
