package com.briviza.ops.fosp.shared.domain.manual.dupack;

import java.io.Serializable;

/**
 * The type of a DU pack (pack-type: VP, CP, CCB, FCBUL, FCTB, OEB, TR, LMB). Two types are equal
 * when their type strings are.
 */
public class DUPackType implements Serializable {

    private static final long serialVersionUID = -5541187297356016384L;

    private String type = null;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DUPackType)) {
            return false;
        }
        String otherType = ((DUPackType) other).getType();
        return (this.type == null) ? (otherType == null) : this.type.equals(otherType);
    }

    @Override
    public int hashCode() {
        return (this.type == null) ? 0 : this.type.hashCode();
    }

    @Override
    public String toString() {
        return this.type;
    }
}
