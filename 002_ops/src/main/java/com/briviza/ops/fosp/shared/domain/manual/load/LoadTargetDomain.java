/*
 * Wraps the label of a load target domain; equality and hash code follow that label alone, so
 * domains built separately with the same label match in sets and maps.
 */
package com.briviza.ops.fosp.shared.domain.manual.load;

import java.io.Serializable;

/**
 * The target domain of a load. Two domains are equal when their labels are.
 */
public class LoadTargetDomain implements Serializable {

    private static final long serialVersionUID = 1967356034520361151L;

    private String label = null;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoadTargetDomain)) {
            return false;
        }
        String otherLabel = ((LoadTargetDomain) other).getLabel();
        // Two null labels are equal, and a null label never equals a non-null one.
        return (this.label == null) ? (otherLabel == null) : this.label.equals(otherLabel);
    }

    @Override
    public int hashCode() {
        // A null label hashes to 0, which agrees with equals.
        return (this.label == null) ? 0 : this.label.hashCode();
    }
}
