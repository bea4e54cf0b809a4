/*
 * Holds a highlight's authoring type and an ordered collection of revision descriptions, which
 * callers fill one at a time with addRevDescription or replace whole with setRevDescriptions.
 */
package com.briviza.ops.fosp.shared.domain.revision;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The authored part of a highlight: its type and its revision descriptions, in document order.
 */
public class Authoring implements Serializable {

    private static final long serialVersionUID = 4406815512291539371L;

    private String type = null;

    /**
     * Starts as an empty ArrayList, so addRevDescription works without a prior setter call and
     * keeps insertion order.
     */
    private Collection<RevDesc> revDescriptions = new ArrayList<RevDesc>();

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Collection<RevDesc> getRevDescriptions() {
        return this.revDescriptions;
    }

    /**
     * Later calls to addRevDescription go into the collection given here.
     */
    public void setRevDescriptions(Collection<RevDesc> revDescriptions) {
        this.revDescriptions = revDescriptions;
    }

    public void addRevDescription(RevDesc revDesc) {
        this.revDescriptions.add(revDesc);
    }
}
