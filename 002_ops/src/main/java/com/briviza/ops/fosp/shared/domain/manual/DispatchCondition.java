/*
 * Holds a dispatch condition as mutable fields plus two sets of task references and qualifiers,
 * which callers fill through the returned sets. Identity rests on the id alone: equals and
 * hashCode follow it, and no other field plays any part in them.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A dispatch condition (dispcond) of a dispatch item or CDL item. Two conditions are equal when
 * their ids (dispcond-id) are.
 */
public class DispatchCondition implements IDispatchCondition, Serializable {

    private static final long serialVersionUID = -1245318771658947102L;

    private String id = null;
    private String label = null;
    private String title = null;
    private String rectificationInterval = null;
    private String nbRequired = null;
    private boolean opsProcRef = false;
    /**
     * Created empty and never replaced; getTaskrefs and getQualifiers hand out these very sets, so
     * adding to what they return changes this condition.
     */
    private Set<TaskRef> taskrefs = new HashSet<TaskRef>();
    private Set<Qualifier> qualifiers = new HashSet<Qualifier>();

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRectificationInterval() {
        return this.rectificationInterval;
    }

    public void setRectificationInterval(String rectificationInterval) {
        this.rectificationInterval = rectificationInterval;
    }

    public String getNbRequired() {
        return this.nbRequired;
    }

    public void setNbRequired(String nbRequired) {
        this.nbRequired = nbRequired;
    }

    public boolean hasOpsProcRef() {
        return this.opsProcRef;
    }

    public void setOpsProcRef(boolean opsProcRef) {
        this.opsProcRef = opsProcRef;
    }

    public Set<TaskRef> getTaskrefs() {
        return this.taskrefs;
    }

    public Set<Qualifier> getQualifiers() {
        return this.qualifiers;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DispatchCondition)) {
            return false;
        }
        String otherId = ((DispatchCondition) other).getId();
        // Two null ids count as equal, so two conditions that both lack an id are equal even when
        // every other field differs.
        return (this.id == null) ? (otherId == null) : this.id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: 0 for a null id, otherwise the id's hash. A condition stays
        // findable in a hash set only while its id is not changed after it was added.
        return (this.id == null) ? 0 : this.id.hashCode();
    }
}
