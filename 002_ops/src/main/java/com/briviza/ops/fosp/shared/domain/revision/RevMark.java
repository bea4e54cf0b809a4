/*
 * Serializable revision mark describing one change: uid, change code, path and old path, row path,
 * revision type and origin strings, owner, a ProductElement, an anchor flag, a revision date, a
 * target element name and a set of Highlight objects. The constants offer string values for these
 * fields, but the setters accept any string. Highlights sit in a HashSet, so Highlight equality by
 * hlid decides duplicates. equals and hashCode cover anchor, chg, highlights, owner, path,
 * productElement, revDate, revOrigin and revType, leaving out uid, oldPath, rowPath and
 * targetElementName, so marks that differ only in those compare equal.
 */
package com.briviza.ops.fosp.shared.domain.revision;

import com.briviza.ops.fosp.shared.domain.manual.ProductElement;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class RevMark implements Serializable {

    private static final long serialVersionUID = -7451452070409196679L;

    public static final String TYPE_CONTENT = "content-rev";
    public static final String TYPE_MDATA = "mdata-rev";
    public static final String TYPE_EFFECT = "effect-rev";

    public static final String CREATE_REV_MARK = "N";
    public static final String MODIFY_REV_MARK = "R";
    public static final String MOVE_REV_MARK = "M";
    public static final String MOVE_REVISE_REV_MARK = "MR";
    public static final String EFFECT_REV_MARK = "E";
    public static final String EFFECT_REVISE_REV_MARK = "ER";
    public static final String HIGHLIGHT_REV_MARK = "H";

    public static final String ORIGIN_PRODUCT = "prod-orig";
    public static final String ORIGIN_SOLUTION = "sol-orig";

    public static final String AUTHOR_AIRBUS = "airbus-author";
    public static final String AUTHOR_AIRLINE = "airline-author";

    private String uid = null;
    private String chg = null;
    private String path = null;
    private String oldPath = null;
    private String revType = null;
    private String rowPath = null;
    private String revOrigin = null;

    /**
     * Created in the constructor and recreated lazily by getHighlights after setHighlights(null).
     */
    private Set<Highlight> highlights = null;

    private String owner = null;

    private ProductElement productElement = null;

    private boolean anchor = false;

    private Date revDate = null;

    private String targetElementName = null;

    public RevMark() {
        super();
        this.highlights = new HashSet<Highlight>();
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

    /**
     * Know if indicates a row is being edited.
     * 
     * @return true if an old path is set.
     */
    public boolean isInARow() {
        // Depends only on oldPath: any non-null old path, even an empty string, counts as being in
        // a row, and rowPath plays no part.
        return this.oldPath != null;
    }

    public Date getRevDate() {
        return this.revDate;
    }

    public void setRevDate(Date revDate) {
        this.revDate = revDate;
    }

    public String getChg() {
        return this.chg;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRevType() {
        return this.revType;
    }

    public void setRevType(String revType) {
        this.revType = revType;
    }

    public String getRevOrigin() {
        return this.revOrigin;
    }

    public void setRevOrigin(String revOrigin) {
        this.revOrigin = revOrigin;
    }

    public Set<Highlight> getHighlights() {
        // Lazily recreates an empty set so getHighlights and addHighlight never see null; the live
        // set is returned, so callers' changes affect this mark.
        if (this.highlights == null) {
            this.highlights = new HashSet<Highlight>();
        }
        return this.highlights;
    }

    public void setHighlights(Set<Highlight> highlights) {
        // Stores the given set itself, null allowed; a later getHighlights call replaces null with
        // a new empty set.
        this.highlights = highlights;
    }

    public String getOwner() {
        return this.owner;
    }

    /**
     * The parameter name differs, but the value is stored as owner.
     */
    public void setOwner(String revAuthor) {
        this.owner = revAuthor;
    }

    public void addHighlight(Highlight highlight) {
        // A highlight whose hlid equals one already present is not added; changing a highlight's
        // hlid after adding it breaks set lookups because its hash comes from the hlid.
        getHighlights().add(highlight);

    }

    public ProductElement getProductElement() {
        return this.productElement;
    }

    public void setProductElement(ProductElement productElement) {
        this.productElement = productElement;
    }

    public boolean isAnchor() {
        return this.anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public String getOldPath() {
        return this.oldPath;
    }

    public void setOldPath(String oldPath) {
        this.oldPath = oldPath;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields equals checks, each step being result*31 + field hash, with the
        // boolean mapped to 1231 or 1237 as Boolean.hashCode does; with anchor false the first
        // step gives 31*1 + 1237 = 1268. The int arithmetic wraps on overflow.
        final int prime = 31;
        int result = 1;
        result = (prime * result) + (this.anchor ? 1231 : 1237);
        result = (prime * result) + ((this.chg == null) ? 0 : this.chg.hashCode());
        // Reads the field directly, so a null set hashes as 0 here even though getHighlights would
        // create an empty one.
        result = (prime * result) + ((this.highlights == null) ? 0 : this.highlights.hashCode());
        result = (prime * result) + ((this.owner == null) ? 0 : this.owner.hashCode());
        result = (prime * result) + ((this.path == null) ? 0 : this.path.hashCode());
        result = (prime * result) + ((this.productElement == null) ? 0 : this.productElement.hashCode());
        result = (prime * result) + ((this.revDate == null) ? 0 : this.revDate.hashCode());
        result = (prime * result) + ((this.revOrigin == null) ? 0 : this.revOrigin.hashCode());
        result = (prime * result) + ((this.revType == null) ? 0 : this.revType.hashCode());
        return result;
    }

    /**
     * Affecte la valeur rowPath.
     * 
     * @param rowPath
     *            la nouvelle valeur pour rowPath.
     */
    public void setRowPath(String rowPath) {
        // rowPath is independent of oldPath and of isInARow, and takes no part in equals or
        // hashCode.
        this.rowPath = rowPath;
    }

    /**
     * Get the value of rowPath.
     * 
     * @return the value of rowPath.
     */
    public String getRowPath() {
        return this.rowPath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so an instance of any subclass never equals a plain
        // RevMark.
        if (getClass() != obj.getClass()) {
            return false;
        }
        RevMark other = (RevMark) obj;
        if (this.anchor != other.anchor) {
            return false;
        }
        if (this.chg == null) {
            if (other.chg != null) {
                return false;
            }
        } else if (!this.chg.equals(other.chg)) {
            return false;
        }

        if (this.highlights == null) {
            if (other.highlights != null) {
                return false;
            }
        } else if (!this.highlights.equals(other.highlights)) {
            // Set equality, so two marks match when their highlight sets hold the same hlids under
            // Highlight.equals, regardless of insertion order.
            return false;
        }

        if (this.owner == null) {
            if (other.owner != null) {
                return false;
            }
        } else if (!this.owner.equals(other.owner)) {
            return false;
        }

        if (this.path == null) {
            if (other.path != null) {
                return false;
            }
        } else if (!this.path.equals(other.path)) {
            return false;
        }

        if (this.productElement == null) {
            if (other.productElement != null) {
                return false;
            }
        } else if (!this.compareProductElement(this.productElement, other.productElement)) {
            return false;
        }

        if (this.revDate == null) {
            if (other.revDate != null) {
                return false;
            }
        } else if (!this.revDate.equals(other.revDate)) {
            return false;
        }
        if (this.revOrigin == null) {
            if (other.revOrigin != null) {
                return false;
            }
        } else if (!this.revOrigin.equals(other.revOrigin)) {
            return false;
        }
        if (this.revType == null) {
            if (other.revType != null) {
                return false;
            }
        } else if (!this.revType.equals(other.revType)) {
            return false;
        }

        return true;
    }

    /**
     * Check if the 2 elements are of the same class and have the same identifier.
     * 
     * @param o1
     *            element 1
     * @param o2
     *            element 2
     * @return true if class and identifier match
     */
    private boolean compareProductElement(Object o1, Object o2) {
        // The same reference, including both being null, counts as a match.
        if (o1 == o2) {
            return true;
        }
        if ((o2 == null) || (o1 == null)) {
            return false;
        }
        // Different concrete classes never match, even when their identifiers are equal.
        if (o1.getClass() != o2.getClass()) {
            return false;
        }

        ProductElement obj1 = (ProductElement) o1;
        ProductElement obj2 = (ProductElement) o2;

        // Two null identifiers match, so two elements of one class that both lack an identifier
        // are treated as the same element.
        if (obj1.getIdentifier() == null) {
            if (obj2.getIdentifier() != null) {
                return false;
            }
        } else if (!obj1.getIdentifier().equals(obj2.getIdentifier())) {
            return false;
        }

        return true;
    }

    /**
     * Affecte la valeur targetElementName.
     * 
     * @param targetElementName
     *            la nouvelle valeur pour targetElementName.
     */
    public void setTargetElementName(String targetElementName) {
        // targetElementName takes no part in equals or hashCode.
        this.targetElementName = targetElementName;
    }

    /**
     * Get the value of targetElementName.
     * 
     * @return the value of targetElementName.
     */
    public String getTargetElementName() {
        return this.targetElementName;
    }

}
