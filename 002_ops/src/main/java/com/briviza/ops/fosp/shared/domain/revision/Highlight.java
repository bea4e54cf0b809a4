/*
 * Serializable highlight for a revision that holds its identity (uid, hlid), a date, origin and
 * type strings, a list of RevDesc entries, an Automatic and an Authoring reference, and an int
 * highlightType code. Equality and hashing depend only on hlid, so a hash set of highlights, such
 * as the one in RevMark, keeps only one entry per hlid whatever the other fields hold.
 * getHighlightTypeDescription maps the int code to one of the ORIGIN_ strings.
 */
package com.briviza.ops.fosp.shared.domain.revision;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class Highlight implements Serializable {

    private static final long serialVersionUID = -1038561551634650581L;

    public static final int HL_TYPE_AUTOMATIC = 0;
    public static final int HL_TYPE_AUTORING = 1;

    public static final String ORIGIN_AUTO = "auto";
    public static final String ORIGIN_AUTHOR = "author";

    public static final String TYPE_MAJOR = "major";
    public static final String TYPE_MINOR = "minor";
    public static final String TYPE_DEL = "del";
    public static final String TYPE_EFFET = "effect";
    public static final String TYPE_MOVE = "move";
    public static final String TYPE_FLEET_CHANGED = "fleetchanged";
    public static final String TYPE_METADATA = "metadata";

    private String uid = null;
    private Date date = null;
    private String origin = null;
    private String type = null;
    private String hlid = null;
    private boolean unreferenced = true;
    private Collection<RevDesc> revDescriptions = null;
    private Automatic automatic = null;
    private Authoring authoring = null;
    /**
     * -1 means no type has been set; getHighlightTypeDescription returns an empty string for it.
     */
    private int highlightType = -1;

    public Highlight() {
        super();
        // Starts with an empty ArrayList, so addRevDescription works without a prior
        // setRevDescriptions call.
        this.revDescriptions = new ArrayList<RevDesc>();
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        // An empty uid is normalised to null, so an empty string and null are stored alike.
        if ((uid != null) && (uid.length() == 0)) {
            uid = null;
        }
        this.uid = uid;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getOrigin() {
        return this.origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHlid() {
        return this.hlid;
    }

    public void setHlid(String hlid) {
        this.hlid = hlid;
    }

    public boolean isUnreferenced() {
        return this.unreferenced;
    }

    public void setUnreferenced(boolean unreferenced) {
        this.unreferenced = unreferenced;
    }

    public Collection<RevDesc> getRevDescriptions() {
        return this.revDescriptions;
    }

    public void setRevDescriptions(Collection<RevDesc> revDescriptions) {
        // Keeps the caller's collection itself, null included, so later addRevDescription calls go
        // into that same collection.
        this.revDescriptions = revDescriptions;
    }

    public void addRevDescription(RevDesc revDesc) {
        // Requires a non-null list; after setRevDescriptions(null) this throws
        // NullPointerException because the list is not recreated.
        this.revDescriptions.add(revDesc);
    }

    public Automatic getAutomatic() {
        return this.automatic;
    }

    public void setAutomatic(Automatic automatic) {
        this.automatic = automatic;
    }

    public Authoring getAuthoring() {
        return this.authoring;
    }

    public void setAuthoring(Authoring authoring) {
        this.authoring = authoring;
    }

    public int getHighlightType() {
        return this.highlightType;
    }

    public void setHighlightType(int highlightType) {
        this.highlightType = highlightType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof Highlight)) {
            return false;
        }
        Highlight highlight = (Highlight) other;
        // True when both hlids are null or are equal strings; the reference test only short-cuts
        // identical or both-null values. Two highlights with different uid, date or type but the
        // same hlid are equal.
        return (getHlid() == highlight.getHlid()) || ((getHlid() != null) && (highlight.getHlid() != null) && getHlid().equals(highlight.getHlid()));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Uses only hlid to stay consistent with equals; for example hlid "x" gives 37*17 + 120 =
        // 749, and a null hlid gives 629.
        result = 37 * result + (getHlid() == null ? 0 : getHlid().hashCode());
        return result;
    }

    /**
     * Maps HL_TYPE_AUTOMATIC (0) to "auto" and HL_TYPE_AUTORING (1) to "author"; any other code,
     * including the default -1, yields an empty string.
     */
    public String getHighlightTypeDescription() {
        String returnedDescription = "";
        if (this.getHighlightType() == HL_TYPE_AUTOMATIC) {
            returnedDescription = ORIGIN_AUTO;
        } else if (this.getHighlightType() == HL_TYPE_AUTORING) {
            returnedDescription = ORIGIN_AUTHOR;
        }
        return returnedDescription;
    }
}
