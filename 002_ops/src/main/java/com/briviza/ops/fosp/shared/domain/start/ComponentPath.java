package com.briviza.ops.fosp.shared.domain.start;

import java.io.Serializable;

/**
 * A component-path of a start file: its nature (file or folder), its type (du-metadata,
 * illustration, extobject...) and its path, relative to the start file's folder. Two component
 * paths are equal when nature, type and path are.
 */
public class ComponentPath implements Serializable {

    private static final long serialVersionUID = 8872418013375052651L;

    private String nature = null;
    private String type = null;
    private String path = null;

    public String getNature() {
        return this.nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ComponentPath)) {
            return false;
        }
        ComponentPath comp = (ComponentPath) other;
        return same(this.nature, comp.getNature()) && same(this.type, comp.getType()) && same(this.path, comp.getPath());
    }

    private static boolean same(String a, String b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + (this.nature == null ? 0 : this.nature.hashCode());
        result = 37 * result + (this.type == null ? 0 : this.type.hashCode());
        result = 37 * result + (this.path == null ? 0 : this.path.hashCode());
        return result;
    }
}
