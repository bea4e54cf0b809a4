/*
 * Wraps one qualifier string; equality and hash code follow that string alone, so qualifiers built
 * separately with the same value match as set elements or map keys.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import java.io.Serializable;

/**
 * A qualifier of a dispatch condition requirement. Qualifiers are equal when their values are.
 */
public class Qualifier implements Serializable {

    private static final long serialVersionUID = 7553520360829419374L;

    private String value = null;

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Qualifier)) {
            return false;
        }
        String otherValue = ((Qualifier) other).getValue();
        // Two null values are equal, and a null value never equals a non-null one.
        return (this.value == null) ? (otherValue == null) : this.value.equals(otherValue);
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, which agrees with equals treating two nulls as equal.
        return (this.value == null) ? 0 : this.value.hashCode();
    }
}
