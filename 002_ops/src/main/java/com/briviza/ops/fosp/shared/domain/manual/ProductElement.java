package com.briviza.ops.fosp.shared.domain.manual;

import com.briviza.ops.common.shared.domain.user.User;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Base product element. Equality and hash use only the identifier and the owning product.
 */
public abstract class ProductElement 
implements IProductElement, Serializable {

    public abstract String getDefaultRevMarkXPath();
    
	private static final long serialVersionUID = -2358006465413843436L;
	
	private String uid = null;
	private String identifier = null;
	private String title = null;
	private boolean updatedByAirbus = false;
	private boolean customizedByAirline = false;
	private boolean customizedByAirbus = false;
	private boolean conflicted = false;
	private boolean reservationFlag = false;
	private boolean majorEventByAirbus = false;
	private boolean hasNotes = false;
	private User author = null;
	private Product product = null;
	private List<RevMark> revisions = null;
	private Collection notes = null;
	private StructuralElement parent = null;
	private boolean custom = false;
	

	public ProductElement() {
        super();
        // Revisions and notes start empty so addRevision and the rev-mark scans work without a
        // setter call. After setRevisions(null) they throw NullPointerException.
        this.revisions = new ArrayList<RevMark>();
        this.notes = new ArrayList();
	}


	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}


	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
	    // An empty uid is stored as null, e.g. setUid("") then getUid() returns null.
	    if (uid != null && uid.length() == 0) {
	        uid = null;
	    }
		this.uid = uid;
	}


	/**
	 * @return the identifier
	 */
	@Override
	public String getIdentifier() {
		return identifier;
	}


	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}


	/**
	 * @return the title
	 */
	@Override
	public String getTitle() {
		return title;
	}


	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}


	/**
	 * @return the updatedByAirbus
	 */
	public boolean isUpdatedByAirbus() {
		return updatedByAirbus;
	}


	/**
	 * @param updatedByAirbus the updatedByAirbus to set
	 */
	public void setUpdatedByAirbus(boolean updatedByAirbus) {
		this.updatedByAirbus = updatedByAirbus;
	}
	

	/**
	 * @return the customizedByAirline
	 */
	public boolean isCustomizedByAirline() {
		return customizedByAirline;
	}


	/**
	 * @param customized the customizedByAirline to set
	 */
	public void setCustomizedByAirline(boolean customized) {
		this.customizedByAirline = customized;
	}


	/**
	 * @return the customizedByAirbus
	 */
	public boolean isCustomizedByAirbus() {
		return customizedByAirbus;
	}


	/**
	 * @param customized the customizedByAirbus to set
	 */
	public void setCustomizedByAirbus(boolean customized) {
		customizedByAirbus = customized;
	}


	/**
	 * @return the conflicted
	 */
	public boolean isConflicted() {
		return conflicted;
	}


	/**
	 * @param conflicted the conflicted to set
	 */
	public void setConflicted(boolean conflicted) {
		this.conflicted = conflicted;
	}


	/**
	 * @return the majorEventByAirbus
	 */
	public boolean isMajorEventByAirbus() {
		return majorEventByAirbus;
	}


	/**
	 * @param majorEvent the majorEventByAirbus to set
	 */
	public void setMajorEventByAirbus(boolean majorEvent) {
		majorEventByAirbus = majorEvent;
	}

	/**
	 * @return the reservationFlag
	 */
	public boolean isReservationFlag() {
	    return reservationFlag;
	}

	/**
	 * @return the reservationFlag
	 */
	public boolean getReservationFlag() {
		// Same value as isReservationFlag.
		return reservationFlag;
	}

	/**
	 * @param reservationFlag the reservationFlag to set
	 */
	public void setReservationFlag(boolean reservationFlag) {
		this.reservationFlag = reservationFlag;
	}

	/**
	 * @return the author
	 */
	public User getAuthor() {
		return author;
	}


	/**
	 * @param author the author to set
	 */
	public void setAuthor(User author) {
		this.author = author;
	}


	/**
	 * @return the product
	 */
	@Override
	public Product getProduct() {
		return product;
	}


	/**
	 * @param product the product to set
	 */
	public void setProduct(Product product) {
		this.product = product;
	}


	/**
	 * @return the revisions
	 */
	public List<RevMark> getRevisions() {
		return revisions;
	}


	/**
	 * @param revisions the revisions to set
	 */
	public void setRevisions(List<RevMark> revisions) {
		this.revisions = revisions;
	}


	/**
	 * @param rev the revision mark to add
	 */
	public void addRevision(RevMark rev) {
		revisions.add(rev);
	}
	
	
	/**
	 * @return the notes
	 */
	public Collection getNotes() {
		return notes;
	}


	/**
	 * @param notes the notes to set
	 */
	public void setNotes(Collection notes) {
		this.notes = notes;
	}


	/**
	 * @return the parent
	 */
	@Override
	public StructuralElement getParent() {
		return parent;
	}


	/**
	 * @param parent the parent to set
	 */
	@Override
	public void setParent(StructuralElement parent) {
		this.parent = parent;
	}


	/**
	 * @return the hasNotes
	 */
	public boolean isHasNotes() {
		return hasNotes;
	}


	/**
	 * @param hasNotes the hasNotes to set
	 */
	public void setHasNotes(boolean hasNotes) {
		this.hasNotes = hasNotes;
	}
	

	/**
	 * @return the custom
	 */
	public boolean isCustom() {
		return custom;
	}


	/**
	 * @param custom the custom to set
	 */
	public void setCustom(boolean custom) {
		this.custom = custom;
	}


	@Override
	public int hashCode() {
		int result = 17;
		// With identifier and product both null: 37*17 = 629, then 37*629 = 23273.
		result = 37 * result + (this.getIdentifier() == null ? 0 : this.getIdentifier().hashCode());
		result = 37 * result + (this.getProduct() == null ? 0 : this.getProduct().hashCode());

		return result;
	}


	@Override
	public boolean equals(Object other) {
		if ( (this == other ) ) return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof ProductElement) ) return false;

		ProductElement productElement = (ProductElement) other;

		// When neither element has a product, only identifiers are compared.
		if (this.getProduct() == null && productElement.getProduct() == null) {
			return ( (this.getIdentifier() == productElement.getIdentifier() ) || ( this.getIdentifier() != null && productElement.getIdentifier() != null && this.getIdentifier().equals(productElement.getIdentifier() ) ) );

		}

		// Otherwise identifier and product must both match; null matches only null.
		return ( (this.getIdentifier() == productElement.getIdentifier() ) || ( this.getIdentifier() != null && productElement.getIdentifier() != null && this.getIdentifier().equals(productElement.getIdentifier() ) ) )
		&&( (this.getProduct() == productElement.getProduct() ) || ( this.getProduct() != null && productElement.getProduct() != null && this.getProduct().equals(productElement.getProduct() ) ) );
	}


	public boolean hasAirbusRevMark() {

		Iterator<RevMark> iterator = revisions.iterator();

		while (iterator.hasNext()) {
			RevMark toCheck = iterator.next();
			// Owner match is exact and case-sensitive. An empty list gives false.
			if ("airbus-author".equals(toCheck.getOwner())){
					return true;
			}
		}

		return false;

	}

	public boolean hasAirlineRevMark() {

		Iterator<RevMark> iterator = revisions.iterator();

		while (iterator.hasNext()) {
			RevMark toCheck = iterator.next();
			// Same scan as hasAirbusRevMark, for the "airline-author" owner.
			if ("airline-author".equals(toCheck.getOwner())){
					return true;
			}
		}

		return false;

	}


}
