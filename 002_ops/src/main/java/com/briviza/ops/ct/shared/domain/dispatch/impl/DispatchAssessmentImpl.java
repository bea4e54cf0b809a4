package com.briviza.ops.ct.shared.domain.dispatch.impl;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Implementation class of a {@link IDispatchAssessment}
 * 
 */
public class DispatchAssessmentImpl implements IDispatchAssessment {

    /** The effectivity group */
    private String effectivityGroup;

    /** The fault code, used for equality and the hash code */
    private String faultCode;

    /** The key */
    private String key;

    /** The solution key */
    private String solKey;

    /** The title, also returned by toString */
    private String title;

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        // Equality depends on the fault code alone. Effectivity group, key, solution key and title
        // are ignored, and any IDispatchAssessment implementation can match.
        boolean equals = false;

        if (o == null) {
            equals = false;
        } else if (this == o) {
            equals = true;
        } else if (o instanceof IDispatchAssessment) {
            IDispatchAssessment dA = (IDispatchAssessment) o;

            String key = this.getFaultCode();
            String oKey = dA.getFaultCode();

            // Two assessments without fault codes are equal only when they are the same object.
            equals = (key != null && key.equals(oKey));
        }

        return equals;
    }

    /** {@inheritDoc} */
    @Override
    public String getEffectivityGroup() {
        return this.effectivityGroup;
    }

    /** {@inheritDoc} */
    @Override
    public String getFaultCode() {
        return this.faultCode;
    }

    /** {@inheritDoc} */
    @Override
    public String getKey() {
        return this.key;
    }

    /** {@inheritDoc} */
    @Override
    public String getSolKey() {
        return this.solKey;
    }

    /** {@inheritDoc} */
    @Override
    public String getTitle() {
        return this.title;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Hashes only the fault code. A null fault code is accepted and still produces a hash.
        return new HashCodeBuilder().append(this.getFaultCode()).toHashCode();
    }

    /**
     * @param newEffectivityGroup the effectivityGroup to set
     */
    public void setEffectivityGroup(String newEffectivityGroup) {
        this.effectivityGroup = newEffectivityGroup;
    }

    /**
     * @param newFaultCode the faultCode to set
     */
    public void setFaultCode(String newFaultCode) {
        this.faultCode = newFaultCode;
    }

    /**
     * @param newKey the new key
     */
    public void setKey(String newKey) {
        this.key = newKey;
    }

    /** @param newKey the solKey to set */
    public void setSolKey(String newKey) {
        this.solKey = newKey;
    }

    /** @param newTitle the title to set */
    public void setTitle(String newTitle) {
        this.title = newTitle;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Returns null when no title has been set.
        return this.getTitle();
    }
}
