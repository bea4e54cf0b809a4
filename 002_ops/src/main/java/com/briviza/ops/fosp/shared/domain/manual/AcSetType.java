package com.briviza.ops.fosp.shared.domain.manual;

import java.io.Serializable;

/**
 * The aircraft set type of a manual (ac-set-type of the product, e.g. MSN or MODEL).
 */
public class AcSetType implements Serializable {

    private static final long serialVersionUID = -4786023526432716851L;

    private String label = null;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
