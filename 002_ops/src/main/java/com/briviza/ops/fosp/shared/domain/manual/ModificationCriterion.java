/*
 * Pairs a criterion id with a criterion type as a value object whose equality ignores the case of
 * the type but not of the id.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import com.briviza.ops.common.io.Utils;

import java.io.Serializable;

public class ModificationCriterion implements Serializable {

    private String critId;
    private String critType;
    
    public String getCritId() {
        return critId;
    }
    public void setCritId(String critId) {
        this.critId = critId;
    }
    public String getCritType() {
        return critType;
    }
    public void setCritType(String critType) {
        this.critType = critType;
    }

    /**
     * A null field matches only null; critId uses equals and critType uses equalsIgnoreCase, so
     * "MOD" and "mod" with the same id are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ModificationCriterion)) {
            return false;
        }
        ModificationCriterion other = (ModificationCriterion) obj;
        if (critId == null) {
            if (other.critId != null) {
                return false;
            }
        }
        else if (!critId.equals(other.critId)) {
            return false;
        }
        if (critType == null) {
            if (other.critType != null) {
                return false;
            }
        }
        else if (!critType.equalsIgnoreCase(other.critType)) {
            return false;
        }
        return true;
    }

    /**
     * critType goes through Utils.caseInsensitiveHash to match the case-insensitive comparison in
     * equals, while critId uses its ordinary hash.
     */
    @Override
    public int hashCode() {
        int result = 31 + ((critId == null) ? 0 : critId.hashCode());
        return 31 * result + ((critType == null) ? 0 : Utils.caseInsensitiveHash(critType));
    }
    
    
}
