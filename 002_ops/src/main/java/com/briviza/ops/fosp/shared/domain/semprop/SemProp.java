package com.briviza.ops.fosp.shared.domain.semprop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A semantic property of a DU solution: its type and its values (semprop-value), in document
 * order.
 */
public class SemProp implements Serializable {

    private static final long serialVersionUID = 5092714637025580113L;

    private String type = null;

    private List<String> values = new ArrayList<String>();

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getValues() {
        return this.values;
    }

    public void appendValue(String value) {
        this.values.add(value);
    }
}
