/*
 * Holds a manual data format as a mutable pair of name and version, both null until set.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import java.io.Serializable;

/**
 * A manual data format: its name (e.g. EXCHANGE) and version (e.g. 10.0).
 */
public class DataFormat implements Serializable {

    private static final long serialVersionUID = 2234951206620883545L;

    private String name = null;
    private String version = null;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Joins name and version with one space, so a field left unset prints as "null": name
        // EXCHANGE with no version gives "EXCHANGE null".
        return this.name + " " + this.version;
    }
}
