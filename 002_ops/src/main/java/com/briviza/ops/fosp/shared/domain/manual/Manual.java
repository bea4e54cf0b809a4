/*
 * Describes one manual's configuration: its name, aircraft set, customer, language (default "EN"),
 * format, responsible and authorized users, revision dates, and a set of products looked up by
 * release type. Collection getters create an empty collection on first use, and the add and remove
 * helpers go through those getters, so they still work after a setter stored null. equals and
 * hashCode compare only the manual field, while getPath builds a directory prefix from the uid.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import com.briviza.ops.common.shared.domain.user.User;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class represents a manual configuration.
 */
public class Manual implements Serializable {

    private static final long serialVersionUID = 1917278803988784995L;

    private String uid = null;
    private String manual = null;
    private AcSetType acSetType = null;
    private String acSetValue = null;
    private String acSetDesignation = null;
    private String acProgram = null;
    private String norm = null;
    private String cusCode = null;
    private String cusName = null;
    private String lang = "EN";
    private String docId = null;
    private DataFormat format = null;
    private boolean fromScratch = false;
    private boolean dispatched = false;

    public boolean getDispatched() {
		return dispatched;
	}

	public void setDispatched(boolean dispatched) {
		this.dispatched = dispatched;
	}

	private boolean revisionAlreadyOpened = false;
    public boolean getRevisionAlreadyOpened() {
        return revisionAlreadyOpened;
    }

    public void setRevisionAlreadyOpened(boolean revisionAlreadyOpened) {
        this.revisionAlreadyOpened = revisionAlreadyOpened;
    }

    private User responsible = null;
    /**
     * authorizedUsers starts as null and products as an empty set from the constructor; both
     * getters create an empty set whenever the field is null.
     */
    private Set<User> authorizedUsers = null;
    private Set<Product> products = null;
    private Date freezeDate = null;

    /**
     * Null until getRevisionDateList first runs, which creates an empty ArrayList.
     */
    private List<RevisionDate> revisionDateList = null;

    public static final String CLASSIC_MANUAL = "CL";
    public static final String MAJOR_EVENT_MANUAL = "ME";

    public Manual() {
        this.products = new HashSet<Product>();
    }

    /**
     * Provides the UID
     * 
     * @return UID for this attribute
     */
    public String getUid() {
        return this.uid;
    }

    /**
     * Sets the UID with the <code>uid</code> given into parameter
     * 
     * @param uid
     *            the UID value
     */
    public void setUid(String uid) {
        // An empty uid becomes null, which also makes getPath return an empty string instead of a
        // bare separator.
        if (uid != null && uid.length() == 0) {
            uid = null;
        }
        this.uid = uid;
    }

    public Date getFreezeDate() {
        return freezeDate;
    }

    public void setFreezeDate(Date freezeDate) {
        this.freezeDate = freezeDate;
    }

    public List<RevisionDate> getRevisionDateList() {
        if (revisionDateList == null) {
            revisionDateList = new ArrayList<RevisionDate>();
        }
        return revisionDateList;
    }

    public void setRevisionDateList(List<RevisionDate> revisionDateList) {
        this.revisionDateList = revisionDateList;
    }

    /**
     * Goes through getRevisionDateList so the list exists before adding.
     */
    public void addRevisionDateList(RevisionDate revisionDate) {
        getRevisionDateList().add(revisionDate);
    }

    /**
     * List.remove relies on RevisionDate.equals and drops only the first matching entry.
     */
    public void removeRevisionDateList(RevisionDate revisionDate) {
        getRevisionDateList().remove(revisionDate);
    }

    public String getManual() {
        return manual;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    public AcSetType getAcSetType() {
        return acSetType;
    }

    public void setAcSetType(AcSetType acSetType) {
        this.acSetType = acSetType;
    }

    public String getAcSetValue() {
        return acSetValue;
    }

    public void setAcSetValue(String acSetValue) {
        this.acSetValue = acSetValue;
    }

    public String getAcSetDesignation() {
        return acSetDesignation;
    }

    public void setAcSetDesignation(String acSetDesignation) {
        this.acSetDesignation = acSetDesignation;
    }

    public String getAcProgram() {
        return acProgram;
    }

    public void setAcProgram(String acProgram) {
        this.acProgram = acProgram;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public DataFormat getFormat() {
        return format;
    }

    public void setFormat(DataFormat format) {
        this.format = format;
    }

    /**
     * isFromScratch and getFromScratch return the same flag; toString uses the get form.
     */
    public boolean isFromScratch() {
        return fromScratch;
    }

    public boolean getFromScratch() {
        return fromScratch;
    }

    public void setFromScratch(boolean fromScratch) {
        this.fromScratch = fromScratch;
    }

    public User getResponsible() {
        return responsible;
    }

    public void setResponsible(User responsible) {
        this.responsible = responsible;
    }

    public Set<User> getAuthorizedUsers() {
        if (authorizedUsers == null) {
            authorizedUsers = new HashSet<User>();
        }
        return authorizedUsers;
    }

    public void setAuthorizedUsers(Set<User> authorizedUsers) {
        this.authorizedUsers = authorizedUsers;
    }

    public Set<Product> getProducts() {
        if (products == null) {
            products = new HashSet<Product>();
        }
        return products;
    }

    public void setProducts(Set<Product> products) {
        this.products = products;
    }

    /**
     * HashSet ignores a product that equals one already held, so adding a duplicate leaves the set
     * unchanged.
     */
    public void addProduct(Product product) {
        getProducts().add(product);
    }

    public void addAuthorizedUser(User user) {
        getAuthorizedUsers().add(user);
    }

    /**
     * Returns the first product whose release type equals releaseType, or null if none does. A
     * null releaseType throws NullPointerException as soon as one product is checked, and because
     * products is a HashSet, which of several products sharing a release type comes back is not
     * defined.
     */
    public Product getProductOfType(String releaseType) {
        Iterator<Product> iterator = getProducts().iterator();
        while (iterator.hasNext()) {
            Product prod = iterator.next();
            if (releaseType.equals(prod.getReleaseType())) {
                return prod;
            }
        }
        return null;
    }

    /**
     * Removes the specified Product from the set of products.
     * 
     * @param releaseType
     *            : Product release type to be removed.
     * @return the removed Product.
     */
    public Product removeProductOfType(String releaseType) {
        // Removing through the iterator avoids a ConcurrentModificationException, and the break
        // stops after the first match, so a second product with the same release type stays in the
        // set; null is returned when nothing matched.
        Product toDelete = null;
        Iterator<Product> iterOverProducts = getProducts().iterator();
        while (iterOverProducts.hasNext()) {
            Product prod = iterOverProducts.next();
            if (releaseType.equals(prod.getReleaseType())) {
                toDelete = prod;
                iterOverProducts.remove();
                break;
            }
        }
        return toDelete;
    }

    /**
     * Example: uid "M1" gives "M1" followed by the platform separator, such as "M1/" on Unix; a
     * null uid gives "".
     */
    public String getPath() {
        if (getUid() != null) {
            return getUid() + File.separator;
        }
        else {
            return "";
        }
    }

    /**
     * Starts with Object's class-and-hash text from super.toString(), then lists the scalar
     * settings; users, products, dates, docId and the dispatched and revision flags are not
     * printed.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.toString());
        buf.append("@[");

        buf.append("uid=");
        buf.append(this.getUid());
        buf.append(",");

        buf.append("manual=");
        buf.append(this.getManual());
        buf.append(",");
        buf.append("acSetType=");
        buf.append(this.getAcSetType());
        buf.append(",");
        buf.append("acSetValue=");
        buf.append(this.getAcSetValue());
        buf.append(",");
        buf.append("acSetDesignation=");
        buf.append(this.getAcSetDesignation());
        buf.append(",");
        buf.append("acProgram=");
        buf.append(this.getAcProgram());
        buf.append(",");
        buf.append("norm=");
        buf.append(this.getNorm());
        buf.append(",");
        buf.append("cusCode=");
        buf.append(this.getCusCode());
        buf.append(",");
        buf.append("cusName=");
        buf.append(this.getCusName());
        buf.append(",");
        buf.append("lang=");
        buf.append(this.getLang());
        buf.append(",");
        buf.append("format=");
        buf.append(this.getFormat());
        buf.append(",");
        buf.append("fromScratch=");
        buf.append(this.getFromScratch());
        buf.append("]");

        return buf.toString();
    }

    /**
     * Two manuals are equal when their manual values are equal or both null; every other field,
     * uid included, is ignored.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof Manual)) {
            return false;
        }
        Manual otherManual = (Manual) other;
        return ((this.getManual() == otherManual.getManual()) || (this.getManual() != null && otherManual.getManual() != null && this.getManual().equals(otherManual.getManual())));
    }

    /**
     * Hashes only the manual field, matching equals; changing that field while the object sits in
     * a HashSet or is used as a HashMap key leaves it filed under the old hash.
     */
    @Override
    public int hashCode() {
        int result = 17;

        result = 37 * result + (this.getManual() == null ? 0 : this.getManual().hashCode());

        return result;
    }
}
